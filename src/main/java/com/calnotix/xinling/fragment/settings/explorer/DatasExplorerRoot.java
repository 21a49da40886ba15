/*
 * Display data for one explorer root: the folder and file icon names, the name and the source
 * label.
 */
package com.calnotix.xinling.fragment.settings.explorer;

public class DatasExplorerRoot {
	public String iconNameFolder;
	public String iconNameFile;
	public String name;
	public String from;
}
