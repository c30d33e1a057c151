/*
 * Holds one recorded entry of a track file: an immutable id and a time value.
 */
package appzone.realpiano.Piano.filemanage;

public class RecordItem {
    public final int id;
    public final long time;

    public RecordItem(int id, long time) {
        this.id = id;
        this.time = time;
    }
}
