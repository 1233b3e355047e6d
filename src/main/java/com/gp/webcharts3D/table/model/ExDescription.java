/*
 * Holds the per-row or per-column settings of a table: a label, a name, an accessor object, a
 * renderer, an optional editor, renderer preferences and an action run on change. Subclasses
 * override isColDescription or isRowDescription to say which kind they are, while this base
 * answers false to both. All state is plain fields reached through final getters and setters.
 */
package com.gp.webcharts3D.table.model;

import com.gp.webcharts3D.table.behavior.ExPerformActionInterface;
import com.gp.webcharts3D.table.edit.ExEditorInterface;
import com.gp.webcharts3D.table.view.ExRenderer;
import com.gp.webcharts3D.table.view.ExRendererPreferences;

import java.io.Serializable;

public class ExDescription implements Serializable
{
	protected Object label = null;
	/**
	 * Starts as an empty string, so getName returns non-null until setName is given null.
	 */
	protected String name = new String();
	protected Object accessor = null;
	protected ExRenderer renderer = null;
	protected ExEditorInterface editor = null; //e.g.ExChoiceEditor
	/**
	 * Starts as the shared default instance, and setRendererPreferences keeps it non-null.
	 */
	protected ExRendererPreferences preferences = ExRendererPreferences.getDefaultInstance();
	protected ExPerformActionInterface onChangeAction;
	
	public ExDescription()
	{}
	
	/**
	 * The label stays null with these constructors; only subclasses or setLabel assign it.
	 */
	public ExDescription(Object accessor)
	{this.accessor = accessor;}
	
	public ExDescription(Object accessor, ExRenderer renderer)
	{
		this.accessor = accessor;
		this.renderer = renderer;
	}
	
	public final ExRenderer getRenderer()
	{return (renderer);}
	
	
	public final void setRenderer(ExRenderer r)
	{renderer = r;}
	
	
	public final Object getAccessor()
	{return (accessor);}
	
	
	public final void setAccessor(Object s)
	{
		accessor = s;
	}
	
	
	public boolean isColDescription()
	{return (false);}
	
	
	public boolean isRowDescription()
	{return (false);}
	
	
	public final String getName()
	{return (name);}
	
	public final ExPerformActionInterface getOnChangeAction()
	{return (onChangeAction);}
	
	public final ExRendererPreferences getRendererPreferences()
	{return (preferences);}
	
	public final void setName(String n)
	{name = n;}
	
	
	public final void setOnChangeAction(ExPerformActionInterface anAction)
	{
		onChangeAction = anAction;
	}
	
	/**
	 *  Sets the renderer preferences; null restores the default instance.
	 */
	public final void setRendererPreferences(ExRendererPreferences p)
	{
		preferences = (p == null ? ExRendererPreferences.getDefaultInstance() : p);
	}
	
	
	public final Object getLabel()
	{
		return (label);
	}
	
	
	public final ExEditorInterface getEditor()
	{
		return (editor);
	}
	
	
	
	public final void setLabel(Object o)
	{
		label = o;
	}
	
	
	public final void setEditor(ExEditorInterface e)
	{
		editor = e;
	}

}
