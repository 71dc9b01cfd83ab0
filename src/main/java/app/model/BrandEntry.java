package app.model;

/**
 * A brand as the IR-code database lists it.
 */
public class BrandEntry {
	public int brandId;
	public String name;
	public String initial;
	public String englishName;
}
