package com.privavik.eclipse.sqlexplorer.editors;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host's SQL text viewer: a plain source viewer, without highlighting.
 */
public class SQLTextViewer extends SourceViewer {

	public SQLTextViewer(Composite parent, int style, IPreferenceStore store, Object dictionary) {
		super(parent, null, style);
	}
}
