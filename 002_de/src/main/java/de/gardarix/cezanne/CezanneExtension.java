package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneExtension {

	public String getName();

	public RegionRegistry registerRegions(CezanneLookAndFeel laf, RegionRegistry registry);

	public CezanneStateFormat createStateFormat(CezanneLookAndFeel laf, CezanneStateFormat format);

	public void configure(CezanneContext2 component);

	public void install(CezanneLookAndFeel laf);

	public void uninstall(CezanneLookAndFeel cezanneLookAndFeel);

	public void initialize(CezanneLookAndFeel cezanneLookAndFeel);

	public void handleGroupItem(CezanneThemeParserHandler handler, String groupItemName);

	public String getDescription();

}
