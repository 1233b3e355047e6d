/*
 * Edits a cell through a single reusable text field, converting text with the configured number
 * format when one is set, or otherwise by guessing a number or keeping the string.
 */
package com.gp.webcharts3D.table.edit;

import com.gp.webcharts3D.model.ExPersistentStyle;
import com.gp.webcharts3D.util.ExNumberFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextField;
import java.text.ParseException;

public class ExSimpleObjectEditor extends ExPersistentStyle implements ExEditorInterface
{

	public ExNumberFormat format;
	private transient Component _component;
	
	public Object getValue(java.awt.Component component, Object previousValue)
	{
		String s = ((TextField) component).getText();
		if (format != null)
			try
			{
				return format.getFormatInstance().parseObject(s);
			} catch (ParseException pe)
			{
				// Parse failures become unchecked exceptions so isAccepted can treat every
				// conversion failure alike.
				throw new IllegalArgumentException("" + pe);
			}
		return getUnformattedValue(s, previousValue);
	}
	
	
	public boolean isAccepted(Component component,  Object previousValue)
	{
		try
		{
			getValue(component, previousValue);
			return (true);
		} catch (Exception e)
		{
			// Rejected input is flagged by painting the field red.
			component.setBackground(Color.red);
			return (false);
		}
	}
	
	
	/**
	 * For example "3.5" yields Double 3.5, while "abc" and the empty string come back as the
	 * string itself.
	 */
	protected Object getUnformattedValue(String s, Object previousValue)
	{
		if (s.length() == 0) return (s);
		try
		{
			return (new Double(s));
		} catch (NumberFormatException e)
		{
			return (s);
		}
	}
	
	
	public void setValue(Object value)
	{
		// Builds the field on first use; value must be non-null when no format is set.
		if (_component == null) buildComponent();
		((TextField) _component).setText(format == null ? value.toString() : format.getFormatInstance().format(value));
	}
	
	
	protected void buildComponent()
	{
		_component = new TextField();
	}
	
	
	public Component getEditor(Object previousValue)
	{
		setValue(previousValue);
		return (_component);
	}
	
	public ExSimpleObjectEditor()
	{
	}
}
