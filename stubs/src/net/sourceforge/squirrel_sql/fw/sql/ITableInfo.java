package net.sourceforge.squirrel_sql.fw.sql;

/**
 * Stand-in for the SQuirreL table description that the host bundles.
 */
public interface ITableInfo {

	String getCatalogName();

	String getSchemaName();

	String getSimpleName();
}
