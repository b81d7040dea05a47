package com.privavik.eclipse.sqlexplorer.model;

/**
 * Stand-in for the host's database tree element.
 */
public interface IDatabaseModelElement {

	Object[] getChildNodes();

	/**
	 * @return the name of the schema that the element lies in
	 */
	String getOwner();
}
