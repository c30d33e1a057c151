/*
 * Callback contract through which a click on an item delivers a URL string.
 */
package appzone.realpiano.moreapps;

public interface SCItemClickListener {

    public void onSCItemClick(String url);

}
