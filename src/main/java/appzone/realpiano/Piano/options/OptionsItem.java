/*
 * Holds one options row: primary is the setting label and secondary is the value text shown with
 * it.
 */
package appzone.realpiano.Piano.options;

class OptionsItem
{
	//Class holds options information.
	public String primary;
	public String secondary;
	
	//-----------------------------------------------------------
	//CONSTRUCTOR.
	//-----------------------------------------------------------
	public OptionsItem(String Primary, String Secondary)
	{
		this.primary = Primary;
		this.secondary = Secondary;
	 }

}
