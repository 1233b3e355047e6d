/*
 * Edits a cell by picking one of a fixed set of values from an AWT drop-down list, where each
 * visible label maps to the value it stands for. The label-to-value table is built by forChoices
 * or forBool, or read back from XML, and it drives the lazily built list, the selection shown for
 * a previous value, and the value returned after editing. getEditor must run before getValue,
 * since getValue reads the cached list rather than the component passed in.
 */
package com.gp.webcharts3D.table.edit;

import com.gp.webcharts3D.util.ExNumberFormat;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Choice;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExChoiceEditor implements ExEditorInterface
{
	/**
	 * Maps each label to its value; a repeated label keeps only the last value put, and the
	 * table's enumeration order, not insertion order, fixes both list order and XML output order.
	 */
	public Hashtable choices;
	private transient Choice _component;

	public void writeXml(ExXmlDocument document, ExXmlElement parent)
	{
		for (java.util.Enumeration e = choices.keys(); e.hasMoreElements() ;)
		{
			Object label = e.nextElement();
			Object choice = choices.get(label);
			parent.addChild(document.createXmlElement(label.toString(), choice, (ExNumberFormat) null));
		}
	}
	
	
	public void readXml(ExXmlElement parent)
	{
		choices = new Hashtable();
		for (Enumeration e = parent.getElements() ; e.hasMoreElements() ;)
		{
			ExXmlElement child = (ExXmlElement) e.nextElement();
			choices.put(child.getTagName(), child.getObject(null));
		}
	}
	


	public static final ExChoiceEditor forBool()
	{
		return ExChoiceEditor.forChoices(
		new String[]
		{"Yes", "No"},
		new Object[]
		{new Boolean(true), new Boolean(false)});
	}
	
	
	public Object getValue(java.awt.Component component, Object previousValue)
	{
		return (choices.get(_component.getSelectedItem()));
	}
	
	
	public boolean isAccepted(java.awt.Component component, Object previousValue)
	{
		return (true);
	}
	
	
	private void buildComponent()
	{
		if (_component == null)
		{
			_component = new Choice();
			for (Enumeration e = choices.keys(); e.hasMoreElements() ;)
			{
				Object label = e.nextElement();
				_component.addItem(label.toString());
			}
		}
	}
	
	
	public static ExChoiceEditor forChoices(String[] labels, Object[] choices)
	{
		ExChoiceEditor e = new ExChoiceEditor();
		e.choices = new Hashtable();
		// Two labels with three choices, for example, throw here before any entry is stored.
		if (choices != null && labels.length != choices.length)
			throw new IllegalArgumentException("ExChoiceEditor - arguments must have the same length");
		for (int loop = 0; loop < labels.length; loop++)
			e.choices.put(labels[loop], choices[loop]);
		return (e);
	}
	
	
	public boolean equals(Object other)
	{
		if (!(other instanceof ExChoiceEditor)) return (false);
		ExChoiceEditor ce = (ExChoiceEditor) other;
		if (choices.size() != ce.choices.size()) return (false);
		for (Enumeration e = choices.keys(); e.hasMoreElements() ;)
		{
			Object key1 = e.nextElement();
			if (!ce.choices.containsKey(key1)) return (false);
			Object value = choices.get(key1);
			Object otherValue = ce.choices.get(key1);
			if (!value.equals(otherValue)) return (false);
		}
		return (true);
	}
	
	
	public Component getEditor(Object previousValue)
	{
		buildComponent();
		Enumeration e = choices.keys();
		for (; e.hasMoreElements() ;)
		{
			String label = e.nextElement().toString();
			// previousValue must be non-null; if several labels map to equal values, the one
			// enumerated last stays selected.
			if (previousValue.equals(choices.get(label)))
				_component.select(label);
		}
		return(_component);
	}
	
	
}
