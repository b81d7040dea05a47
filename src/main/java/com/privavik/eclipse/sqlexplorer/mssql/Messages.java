/*
 * Holds the localized strings of the SQL Server and Sybase views, wizards and actions as public
 * static fields, which Eclipse NLS fills from the messages bundle when the class is initialized.
 * Two helpers substitute arguments into such a string with MessageFormat. Callers read a field
 * such as EditProcedureAction_editor_input_name and pass it to format together with an object
 * name. Any outside access to a field triggers the static initializer first, so callers always see
 * loaded values.
 */
package com.privavik.eclipse.sqlexplorer.mssql;

import java.text.MessageFormat;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings( { "restriction", "nls", "hiding" } )
public class Messages extends NLS {
	// Base name of the properties bundle; NLS resolves it with this class's loader, so
	// messages.properties and its locale variants sit beside the class.
	private static final String BUNDLE_NAME = "com.privavik.eclipse.sqlexplorer.mssql.messages"; //$NON-NLS-1$

	// Each public static String is matched to a bundle key by its exact field name, so renaming a
	// field without renaming the key leaves it unresolved.
	public static String MSSQLProcedureNode_TableObjectView_Source;
	public static String MSSQLProcedureNode_TableObjectView_Source_tooltip;

	public static String RunProcedureWizard_title;
	
	public static String RunFunctionWizard_title;
	
	public static String ProcedureNode_error_unable_to_retrieve_source;
	
	public static String ExecuteMssqlWizard_warning;
	
	public static String EditFunctionAction_editor_input_name;
	
	public static String EditFunctionAction_error_opening_function_source;
	
	public static String EditProcedureAction_editor_input_name;
	
	public static String EditProcedureAction_error_opening_procedure_source;
	
	public static String EditTriggerAction_editor_input_name;
	
	public static String EditTriggerAction_error_opening_trigger_source;
	
	public static String ExecuteWizardPage_dialog_error_executing_routine_message;
	
	public static String ExecuteWizardPage_dialog_error_executing_routine_title;
	
	public static String ExecuteWizardPage_dialog_output_title;
	
	public static String ExecuteWizardPage_error_data_type_not_yet_supported;
	
	public static String ExecuteWizardPage_error_displaying_data;
	
	public static String ExecuteWizardPage_error_executing_stored_routine;
	
	public static String ExecuteWizardPage_error_output_parameter_not_supported;
	
	public static String ProcedureNode_column_data_length;
	
	public static String ProcedureNode_column_data_precision;
	
	public static String ProcedureNode_column_data_type;
	
	public static String ProcedureNode_column_in_out;
	
	public static String ProcedureNode_column_param_name;
	
	public static String ProcedureNode_error_unable_to_retrieve_parameter_info;
	
	public static String ProcedureNode_tab_parameters_text;
	
	public static String ProcedureNode_tab_parameters_tooltip;
	
	public static String RunFunctionWizard_page_name_run_function;
	
	public static String RunProcedureWizard_page_name_run_procedure;
	
	public static String SybaseProcedureNode_TableObjectView_Source;
	
	public static String SybaseProcedureNode_TableObjectView_Source_tooltip;
	
	public static String TriggerNode_TableObjectView_Created;
	
	public static String TriggerNode_TableObjectView_Details;
	
	public static String TriggerNode_TableObjectView_Details_tooltip;
	
	public static String TriggerNode_TableObjectView_Name;
	
	public static String TriggerNode_TableObjectView_Owner;
	
	public static String TriggerNode_TableObjectView_Source;
	
	public static String TriggerNode_TableObjectView_Source_tooltip;
	
	public static String TriggerNode_Type;
	
	public static String MssqlSpHelpAction_Error_in_sp_help;
	
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	// Private constructor: the class is only used through its static fields and helpers.
	private Messages() {
	}

	/**
	 * Retrieves message using supplied pattern and argument
	 * 
	 * @param pattern
	 *            text pattern
	 * @param argument
	 *            first argument
	 * @return formatted message
	 */
	public static String format(String pattern, Object argument) {
	    // MessageFormat replaces {0} in the pattern with the argument; e.g. the pattern "Procedure
	    // {0}" with argument p1 gives "Procedure p1". Single quotes in a pattern act as
	    // MessageFormat escape characters.
	    return MessageFormat.format(pattern, new Object[] { argument });
	}

	/**
	 * Retrieves message using supplied pattern and arguments
	 * 
	 * @param pattern
	 *            text pattern
	 * @param argument1
	 *            first argument
	 * @param argument2
	 *            second argument
	 * @return formatted message
	 */
	public static String format(String pattern, Object argument1, Object argument2) {
	    // Same as the one-argument form, with argument1 filling {0} and argument2 filling {1}.
	    return MessageFormat.format(pattern, new Object[] { argument1, argument2 });
	}
}
