package com.privavik.eclipse.sqlexplorer.model;

/**
 * Stand-in for the host's description of a routine's parameter.
 */
public class Parameter {

	/** "IN", "OUT", "INOUT" or "RETURN". */
	public String inOut;

	/** The JDBC type, from java.sql.Types. */
	public int sqlCode;

	public String dataType;

	public String argumentName;

	public int dataLength;

	public int dataPrecision;
}
