package appzone.realpiano.moreapps;

/**
 * One entry of the lists in Apis. Nothing reads a member of it yet.
 */
public class MoreHolder {
}
