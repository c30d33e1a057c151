/*
 * Callback contract that hands an integer rating to whoever implements it.
 */
package appzone.realpiano.ratingdialog;

public interface ReviewListener {
    public void onReview(int rating);
}
