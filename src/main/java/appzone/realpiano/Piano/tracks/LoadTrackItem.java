package appzone.realpiano.Piano.tracks;

//---------------------------------------
//SINGLE LIST ITEM DEFINITION.
//---------------------------------------
public class LoadTrackItem
{
	//--------------------------
	//VARIABLES.
	//--------------------------
	public String duration; //Track duration.
	public String name; //Track name.
	public String path; //Track path.
	
	//--------------------------
	//CONSTRUCTOR.
	//--------------------------
	public LoadTrackItem()
	{
		// Each field is assigned to itself, so all three start null until the caller sets them.
		duration = this.duration;
		name = this.name;
		path= this.path;
	}
}
