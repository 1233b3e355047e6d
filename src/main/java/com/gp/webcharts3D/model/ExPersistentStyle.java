/*
 * Gives style objects reflective XML persistence, comparison and menu editing over their public
 * instance fields that are not static, transient or final. writeXml emits one child element per
 * such field whose value differs from the parent style's, and readXml maps each child element back
 * by tag name, so a style is stored as a difference from its parent; array fields are diffed entry
 * by entry in the same way. An int field X with a companion X_ENUM field holding constant names is
 * treated as an enumeration and read back by constant name. Menu builders create AWT items whose
 * action commands have the form path:value, and processMenuAction routes such a command down
 * dotted paths to nested styles and assigns the parsed value.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.xml.ExXMLizable;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Color;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Subclasses declare their persistent settings as public instance fields; any subclass that
 * parseFieldXml or parseArrayXml must create needs an accessible no-arg constructor, because those
 * methods instantiate it reflectively.
 */
public class ExPersistentStyle implements ExXMLizable {
   /**
    * Baseline for diffing in writeXml, getArrayXml and parseArrayXml; being protected, getFields
    * never lists it, so it is not persisted, compared or copied by setFrom.
    */
   protected ExPersistentStyle parent;
   /**
    * Sentinel that parseArrayXml stores for index positions no ELEMENT child supplied, told apart
    * from real entries by identity.
    */
   private static final Object NULL = new Object();

   /**
    * Prefix put in front of a menu label to mark the current value; being static, final and
    * transient, getFields skips it.
    */
   public static final transient String menumark = "> ";

   /**
    * With a parent, a field equal to the parent's is left out, and readXml then leaves that field
    * at whatever value it already holds.
    */
   public void writeXml(ExXmlDocument xmldocument, ExXmlElement xmlelement) {
      Field[] fields = getFields();
      try {
         for (int j = 0; j < fields.length; j++)
            if (!isEqualTo(parent, fields[j]))
               xmlelement.addChild(getFieldXml(xmldocument, fields[j]));

      } catch (Exception exception) {
         // Checked reflection failures surface as a RuntimeException carrying only the cause's
         // text.
         throw new RuntimeException(exception.toString());
      }
   }

   /**
    * Each child's tag picks the field, and a null element reads nothing; fields not mentioned keep
    * their current values, which for a style built from a parent are the parent's.
    */
   public void readXml(ExXmlElement xmlelement) {
      if (xmlelement != null) {
         for (Enumeration enumeration = xmlelement.getElements(); enumeration.hasMoreElements();) {
            ExXmlElement el = (ExXmlElement) enumeration.nextElement();
            try {
               // An enum constant name or array field that cannot be resolved raises
               // NoSuchFieldException, which is dropped so the remaining children still load;
               // other reflection failures abort with the tag name in the message.
               parseFieldXml(el);
            } catch (NoSuchFieldException nosuchfieldexception) {
            } catch (IllegalAccessException illegalaccessexception) {
               newParseException(illegalaccessexception, el);
            } catch (InstantiationException instantiationexception) {
               newParseException(instantiationexception, el);
            } catch (ClassNotFoundException classnotfoundexception) {
               newParseException(classnotfoundexception, el);
            }

         }

      }
   }

   /**
    * Values come back in the order of names, each resolved through getField, so case-insensitive
    * names and static constants are accepted. Example: {"A","B"} with A = 0 and B = 2 gives {0,
    * 2}.
    */
   public int[] getEnumValues(String names[]) throws NoSuchFieldException, IllegalAccessException {
      int values[] = new int[names.length];
      for (int j = 0; j < values.length; j++)
         values[j] = getField(names[j]).getInt(this);

      return values;
   }

   /**
    * Passes no labels, so an enum field shows its raw constant names; int, double and String
    * fields need labels, so only enum and boolean fields can use this form.
    */
   public MenuItem newMenu(String fieldName) {
      return newMenu(fieldName, null, null);
   }

   public MenuItem newMenu(String fieldName, String name, String labels[]) {
      String title = name==null? fieldName: name;
      Menu menu = new Menu(title);
      // Dotted paths in fieldName are resolved by buildMenu, and each item's command keeps the
      // full path so processMenuAction on this style can route it.
      buildMenu(menu, fieldName, labels);
      return menu;
   }

   /**
    * Reads the companion field fieldName + "_ENUM" holding the constant names, so shape reads
    * shape_ENUM; getField's case-insensitive fallback applies, and a null result means the field
    * is not an enumeration.
    */
   public String[] getEnumDefinition(String fieldName) throws IllegalAccessException {
      try {
         return (String[]) getField(fieldName + "_ENUM").get(this);
      } catch (NoSuchFieldException e) {
         return null;
      }
   }

   /**
    * Two styles are equal when isEqualTo holds for every persistent field of this object's class,
    * so obj must declare those fields; the parent reference plays no part. Non-style objects fall
    * back to Object.equals.
    */
   public final boolean equals(Object obj) {
      if (!(obj instanceof ExPersistentStyle))
         return super.equals(obj);
      ExPersistentStyle other = (ExPersistentStyle) obj;
      Field[] fields = getFields();
      try {
         for (int i = 0; i < fields.length; i++)
            if (!isEqualTo(other, fields[i]))
               return false;

      } catch (IllegalAccessException e) {
         return false;
      }
      return true;
   }

   /**
    * Only the exact suffix "Style" is removed before capitalising: "LegendStyle" gives "Legend",
    * while "barSTYLE" keeps its suffix and gives "Barstyle".
    */
   public static String getMenuTitle(String className) {
      String title = className;
      if (title.endsWith("Style"))
         title = title.substring(0, title.length() - 5);
      return toCapitalCase(title);
   }

   /** Looks up a public field by exact name, falling back to a case-insensitive match. */
   protected Field getField(String name) throws NoSuchFieldException {
      try {
         // Unlike getFields below, this lookup also finds static and final fields, which is how
         // _ENUM definitions and enum constants are reached.
         return getClass().getField(name);
      } catch (Exception e) {
         // If several fields match ignoring case, which one wins depends on the order
         // Class.getFields reports them in.
         Field fields[] = getClass().getFields();
         for (int i = 0; i < fields.length; i++)
            if (fields[i].getName().equalsIgnoreCase(name))
               return fields[i];

      }
      throw new NoSuchFieldException(name);
   }

   /**
    * A trailing percent sign divides by 100, so "50%" and "0.5" both give 0.5; malformed text
    * throws NumberFormatException.
    */
   private double parseDouble(String value) {
      if (value.endsWith("%"))
         return Double.valueOf(value.substring(0, value.length() - 1)).doubleValue() / 100D;
      else
         return Double.valueOf(value).doubleValue();
   }

   /**
    * Resolves fieldName exactly, without getField's case-insensitive fallback, and turns each
    * checked failure into a RuntimeException.
    */
   public ExXmlElement getFieldXml(ExXmlDocument xmldocument, String fieldName) {
      try {
         Field field = getClass().getField(fieldName);
         return getFieldXml(xmldocument, field);
      } catch (IllegalAccessException illegalaccessexception) {
         raiseRuntimeException(illegalaccessexception);
      } catch (InstantiationException instantiationexception) {
         raiseRuntimeException(instantiationexception);
      } catch (NoSuchFieldException nosuchfieldexception) {
         raiseRuntimeException(nosuchfieldexception);
      }
      // Reached only if a subclass overrides raiseRuntimeException so that it returns instead of
      // throwing.
      return null;
   }

   /**
    * The checks run in a fixed order: a null value first, then an _ENUM definition so an enum int
    * is never written as a plain int, then arrays, primitives, Color, String and finally nested
    * ExXMLizable values.
    */
   private ExXmlElement getFieldXml(ExXmlDocument xmldocument, Field field)
      throws IllegalAccessException, InstantiationException, NoSuchFieldException {
      String typeName = field.getType().getName();
      String enumNames[] = getEnumDefinition(field.getName());
      // Primitive fields box to non-null values, so only object fields take this branch;
      // parseFieldXml turns the null attribute back into null.
      if (field.get(this) == null) {
         ExXmlElement element = xmldocument.createXmlElement(field.getName());
         element.setAttribute("null", "true");
         return element;
      }
      if (enumNames != null)
         return xmldocument.createXmlElement(field.getName(), field.getInt(this), getEnumValues(enumNames), enumNames);
      // Array type names begin with "[", for example "[I" for int[].
      if (typeName.startsWith("["))
         return getArrayXml(xmldocument, field);
      if (typeName.equals("boolean"))
         return xmldocument.createXmlElement(field.getName(), field.getBoolean(this));
      if (typeName.equals("double"))
         return xmldocument.createXmlElement(field.getName(), field.getDouble(this));
      if (typeName.equals("int"))
         return xmldocument.createXmlElement(field.getName(), field.getInt(this));
      if (typeName.equals("java.awt.Color"))
         return xmldocument.createXmlElement(field.getName(), (Color) field.get(this));
      if (typeName.equals("java.lang.String"))
         return xmldocument.createXmlElement(field.getName(), (String) field.get(this));

		
      // Any other type must hold an ExXMLizable value, which writes itself as a nested element;
      // anything else aborts through raiseUnsupportedClassException.
      if (field.get(this) instanceof ExXMLizable)
         return xmldocument.createXmlElement(field.getName(), (ExXMLizable) field.get(this));
		else {
            raiseUnsupportedClassException(field);
			return null;
		}
   }

   /** Writes only the array entries that differ from the parent's array. */
   private ExXmlElement getArrayXml(ExXmlDocument xmldocument, Field field)
      throws IllegalAccessException, InstantiationException, NoSuchFieldException {
      Object array = field.get(this);
      ExXmlElement element = xmldocument.createXmlElement(field.getName());
      // The parent's array is read through the same Field, so the parent must be an instance of a
      // class declaring it.
      Object parentArray = parent == null ? null : field.get(parent);
      for (int i = 0; i < Array.getLength(array); i++) {
         // Example: this {1,2,3} against parent {1,5} writes index 1 (2 differs from 5) and index
         // 2 (past the parent's end) and skips index 0.
         if (parentArray != null && i < Array.getLength(parentArray) && compareAt(array, parentArray, i))
            continue;
         ExXmlElement child = xmldocument.createXmlElement("ELEMENT");
         Object item = Array.get(array, i);
         // The field's declared type decides the encoding: int entries as text, ExXMLizable
         // entries writing into the ELEMENT child, and anything else aborts.
         if (field.getType().getName().startsWith("[I"))
            child.setText(item.toString());
         else if (item instanceof ExXMLizable)
            ((ExXMLizable) item).writeXml(xmldocument, child);
         else
            raiseUnsupportedClassException(field);
         // The index attribute lets parseArrayXml put each entry back in place despite the gaps
         // left by skipped entries.
         child.setAttribute("index", new Integer(i));
         element.addChild(child);
      }

      return element;
   }

   /**
    * text must be non-empty, since substring(0, 1) throws otherwise. Example: "ROUND" gives
    * "Round".
    */
   private static String toCapitalCase(String text) {
      return (new StringBuffer()).append(text.substring(0, 1).toUpperCase()).append(text.substring(1).toLowerCase()).toString();
   }

   /**
    * Walks the superclass chain and checks only the interfaces each class declares directly; an
    * interface reached only through another interface is not examined.
    */
   boolean isXMLizable(Class type) {
      for (; type != null; type = type.getSuperclass()) {
         Class interfaces[] = type.getInterfaces();
         for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i].equals(ExXMLizable.class))
               return true;
         }

      }

      return false;
   }

   /**
    * Returns a fresh array of at least size entries, with old entries at the same indices and type
    * defaults after them. Example: a length-3 array with size 5 gives length 5, while size 2 gives
    * a length-3 copy.
    */
   private Object growTo(Object array, Class componentType, int size) {
      if (array == null)
         return Array.newInstance(componentType, size);
      // A copy also when the array is long enough: setFrom may share it with the parent.
      Object grown = Array.newInstance(componentType, Math.max(size, Array.getLength(array)));
      System.arraycopy(array, 0, grown, 0, Array.getLength(array));
      return grown;
   }

   public MenuItem newToggleItem(String label, String fieldName) {
      return newToggleItem(label, fieldName, fieldName);
   }

   /**
    * A dotted path such as "legend.visible" goes to the style held in field legend with the rest
    * "visible", while command stays the full path so processMenuAction can route it from this
    * style.
    */
   public MenuItem newToggleItem(String label, String fieldName, String command) {
      try {
         if (fieldName.indexOf('.') != -1) {
            String head = fieldName.substring(0, fieldName.indexOf('.'));
            String rest = fieldName.substring(fieldName.indexOf('.') + 1);
            // The head field must hold a non-null ExPersistentStyle, or the cast or call fails
            // with an unchecked exception.
            return ((ExPersistentStyle) getField(head).get(this)).newToggleItem(label, rest, command);
         } else {
            return _newToggleItem(label, fieldName, command);
         }
      } catch (NoSuchFieldException e) {
         throw new RuntimeException(e.getMessage());
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   MenuItem _newToggleItem(String label, String fieldName, String command) {
      MenuItem menuitem = null;
      try {
         String title = label == null ? fieldName : label;
         Field field = getField(fieldName);
         title = field.getBoolean(this) ? menumark + title : title;
         menuitem = new MenuItem(title);
         // The command carries the negated current value, so choosing the item flips the field.
         // Example: visible true with label "Visible" gives "> Visible" and command
         // "visible:false". A non-boolean field makes getBoolean throw IllegalArgumentException.
         menuitem.setActionCommand(command + ":" + !field.getBoolean(this));
      } catch (NoSuchFieldException e) {
         throw new RuntimeException(e.getMessage());
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e.getMessage());
      }
      return menuitem;
   }

   protected void raiseUnsupportedClassException(Field field) {
      throw new RuntimeException((new StringBuffer()).append("Class: ").append(field.getType().getName()).append(" in ").append(field.getName())
         .append(" cannot be XMLized").toString());
   }

   /**
    * Always throws, with the exception's toString as the message.
    */
   protected void raiseRuntimeException(Exception exception) {
      throw new RuntimeException(exception.toString());
   }

   public boolean processMenuAction(ActionEvent event) {
      // Events from anything but a MenuItem are reported as not handled without reading the
      // command.
      if (!(event.getSource() instanceof MenuItem))
         return false;
      else
         return processMenuAction(event.getActionCommand());
   }

   /** Handles "field:value" commands; a dotted field path is delegated to the nested style. */
   public boolean processMenuAction(String command) {
      boolean handled = false;
      try {
         // A dot counts as a path separator only before the first colon, so "scale:0.5" is handled
         // here, while "legend.font.size:12" goes to legend as "font.size:12" and then to font as
         // "size:12".
         if (command.indexOf('.') != -1 && (command.indexOf(':') == -1 || command.indexOf('.') < command.indexOf(':'))) {
            Field field = getField(command.substring(0, command.indexOf('.')));
            String rest = command.substring(command.indexOf('.') + 1);
            handled = ((ExPersistentStyle) field.get(this)).processMenuAction(rest);
         } else {
            handled = _processMenuAction(command);
         }
      } catch (NoSuchFieldException nosuchfieldexception) {
         throw new RuntimeException(nosuchfieldexception.getMessage());
      } catch (IllegalAccessException illegalaccessexception) {
         throw new RuntimeException(illegalaccessexception.getMessage());
      }
      return handled;
   }

   boolean _processMenuAction(String command) {
      // A command needs a non-empty field name before its colon, so "visible" and ":true" both
      // return false.
      if (command.indexOf(':') <= 0)
         return false;
      // Only the first colon splits, so a String value may itself contain colons.
      String fieldName = command.substring(0, command.indexOf(':'));
      String value = command.substring(command.indexOf(':') + 1);
      try {
         Field field = getField(fieldName);
         if (field == null)
            return false;
         // Booleans accept "true" in any case and treat all other text as false; non-numeric int
         // text throws NumberFormatException; doubles accept parseDouble's percent form. Fields of
         // other types stay unchanged and are reported as not handled.
         if (field.getType().getName().equals("boolean"))
            field.setBoolean(this, Boolean.valueOf(value).booleanValue());
         else if (field.getType().getName().equals("int"))
            field.setInt(this, Integer.parseInt(value));
         else if (field.getType().getName().equals("double"))
            field.setDouble(this, parseDouble(value));
         else if (field.getType().getName().equals("java.lang.String"))
            field.set(this, value);
         else
            return false;
      } catch (NoSuchFieldException e) {
         throw new RuntimeException(e.getMessage());
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e.getMessage());
      }
      return true;
   }

   /** Sets values[index], growing the array and filling new slots with fill when needed. */
   protected static int[] setValue(int values[], int index, int value, int fill) {
      // An in-range index reuses and mutates values itself; otherwise a new array of length index
      // + 1 is made, so callers must keep the returned array.
      int result[] = (values != null) && (index < values.length) ? values : new int[index + 1];
      // Example: values {4,7}, index 4, value 9, fill -1 gives {4,7,-1,-1,9}; null values with
      // index 0 gives {value}.
      if (result != values) {
         for (int l = 0; l < result.length; l++)
            result[l] = fill;

         if (values != null)
            System.arraycopy(values, 0, result, 0, values.length);
      }
      result[index] = value;
      return result;
   }

   /**
    * other must be an instance of a class that declares field; a null other is never equal.
    */
   public boolean isEqualTo(Object other, Field field) throws IllegalAccessException {
      if (other == null)
         return false;
      String typeName = field.getType().getName();
      if (typeName.equals("boolean")) {
         if (field.getBoolean(this) != field.getBoolean(other))
            return false;
         else
            return true;
      }
      if (typeName.equals("double")) {
         // Doubles compare with !=, so NaN never equals itself and 0.0 equals -0.0.
         if (field.getDouble(this) != field.getDouble(other))
            return false;
         else
            return true;
      }
      if (typeName.equals("int")) {
         if (field.getInt(this) != field.getInt(other))
            return false;
         else
            return true;
      }
      Object value = field.get(this);
      Object otherValue = field.get(other);
      // The same reference, including both null, counts as equal before equals is tried.
      if (value == otherValue)
         return true;
      if (value == null)
         return false;
      if (otherValue == null)
         return false;
      if (value.equals(otherValue))
         return true;
      // Arrays, whose equals is identity, are compared entry by entry through compareAt when their
      // lengths match; arrays of a type compareAt does not handle, such as double[], are equal
      // only when they are the same object.
      if (typeName.startsWith("[") && Array.getLength(value) == Array.getLength(otherValue)) {
         for (int i = 0; i < Array.getLength(value); i++)
            if (!compareAt(value, otherValue, i))
               return false;

         return true;
      }
      return false;
   }

   /**
    * Stores the parent and then copies every persistent field from it by assignment, so arrays and
    * nested objects start out shared with the parent. Field initializers in a subclass run after
    * this constructor returns and replace the copied values of those fields.
    */
   protected ExPersistentStyle(ExPersistentStyle parent) {
      this.parent = parent;
      setFrom(parent);
   }

   /**
    * No parent is set, so fields keep their declared initial values.
    */
   protected ExPersistentStyle() {
   }

   public ExPersistentStyle getParent() {
      return parent;
   }

   /**
    * Changes only the diff baseline; unlike the constructor that takes a parent, no values are
    * copied.
    */
   public void setParent(ExPersistentStyle parent) {
      this.parent = parent;
   }

   /**
    * Derives labels from the enum constant names by dropping everything up to the first underscore
    * and capitalising, so "SHAPE_ROUND" becomes "Round" and "BAR" becomes "Bar". fieldName must
    * name a field of this class directly, because a dotted path fails in getField.
    */
   public void buildMenu(Menu menu, String fieldName) {
      String labels[] = null;
      try {
         // The field is resolved first so the _ENUM lookup uses its declared spelling.
         String enumNames[] = getEnumDefinition(getField(fieldName).getName());
         labels = enumNames != null ? new String[enumNames.length] : null;
         if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
               labels[i] = enumNames[i];
               if (labels[i].indexOf('_') != -1)
                  labels[i] = labels[i].substring(labels[i].indexOf('_') + 1);
               labels[i] = toCapitalCase(labels[i]);
            }

         }
         buildMenu(menu, fieldName, labels);
      } catch (NoSuchFieldException nosuchfieldexception) {
         throw new RuntimeException(nosuchfieldexception.getMessage());
      } catch (IllegalAccessException illegalaccessexception) {
         throw new RuntimeException(illegalaccessexception.getMessage());
      }
   }

   public void buildMenu(Menu menu, String fieldName, String labels[]) {
      buildMenu(menu, fieldName, fieldName, labels);
   }

   /**
    * As in newToggleItem, a dotted fieldName is walked one field at a time while command keeps the
    * full path.
    */
   public void buildMenu(Menu menu, String fieldName, String command, String labels[]) {
      try {
         if (fieldName.indexOf('.') != -1) {
            String head = fieldName.substring(0, fieldName.indexOf('.'));
            String rest = fieldName.substring(fieldName.indexOf('.') + 1);
            ((ExPersistentStyle) getField(head).get(this)).buildMenu(menu, rest, command, labels);
         } else {
            _buildMenu(menu, fieldName, command, labels);
         }
      } catch (NoSuchFieldException nosuchfieldexception) {
         throw new RuntimeException(nosuchfieldexception.getMessage());
      } catch (IllegalAccessException illegalaccessexception) {
         throw new RuntimeException(illegalaccessexception.getMessage());
      }
   }

   /**
    * Adds one item per choice, prefixing menumark to the current one, with commands of the form
    * command:value that _processMenuAction can apply. int, double and String fields need non-null
    * labels, which are themselves the values offered.
    */
   void _buildMenu(Menu menu, String fieldName, String command, String labels[]) {
      try {
         Field field = getField(fieldName);
         String enumNames[] = getEnumDefinition(field.getName());
         if (enumNames != null) {
            for (int i = 0; i < enumNames.length; i++) {
               // If labels is shorter than the constant list, the remaining items use the raw
               // constant names.
               String label = labels != null && labels.length > i ? labels[i] : enumNames[i];
               label = field.getInt(this) == getField(enumNames[i]).getInt(this) ? menumark + label : label;
               MenuItem menuitem = new MenuItem(label);
               // The command carries the constant's int value, not its name. Example: constants
               // {"SHAPE_ROUND","SHAPE_SQUARE"} with values 0 and 1 give "shape:0" and "shape:1",
               // and the second is marked when shape is 1.
               menuitem.setActionCommand(command + ":" + getField(enumNames[i]).getInt(this));
               menu.add(menuitem);
            }

            return;
         }
         if (field.getType().getName().equals("int")) {
            for (int j = 0; j < labels.length; j++) {
               String label = labels[j];
               // Each label must be an int literal, or parseInt throws.
               label = field.getInt(this) == Integer.parseInt(labels[j]) ? menumark + label : label;
               MenuItem menuitem = new MenuItem(label);
               menuitem.setActionCommand(command + ":" + labels[j]);
               menu.add(menuitem);
            }

            return;
         }
         if (field.getType().getName().equals("double")) {
            for (int k = 0; k < labels.length; k++) {
               String label = labels[k];
               // Matching uses a tolerance of 1e-6 after parseDouble, so label "50%" is marked
               // when the field holds 0.5, and its command sets 0.5 again.
               label = Math.abs(field.getDouble(this) - parseDouble(labels[k])) < 1e-06 ? menumark + label : label;
               MenuItem menuitem = new MenuItem(label);
               menuitem.setActionCommand(command + ":" + labels[k]);
               menu.add(menuitem);
            }

            return;
         }
         if (field.getType().getName().equals("java.lang.String")) {
            for (int l = 0; l < labels.length; l++) {
               String label = labels[l];
               // The field must hold a non-null String here.
               label = field.get(this).equals(labels[l]) ? menumark + label : label;
               MenuItem menuitem = new MenuItem(label);
               menuitem.setActionCommand(command + ":" + labels[l]);
               menu.add(menuitem);
            }

            return;
         }
         // Fields of any other type add no items.
         if (!field.getType().getName().equals("boolean"))
            return;
         // With two or more labels, labels[0] names the false choice and labels[1] the true one,
         // and later labels are ignored; otherwise a single item labelled with the field name
         // flips the value.
         if (labels != null && labels.length > 1) {
            String falseLabel = field.getBoolean(this) ? labels[0] : menumark + labels[0];
            String trueLabel = field.getBoolean(this) ? menumark + labels[1] : labels[1];
            MenuItem falseItem = new MenuItem(falseLabel);
            MenuItem trueItem = new MenuItem(trueLabel);
            falseItem.setActionCommand(command + ":false");
            trueItem.setActionCommand(command + ":true");
            menu.add(falseItem);
            menu.add(trueItem);
         } else {
            String label = fieldName;
            label = field.getBoolean(this) ? menumark + label : label;
            MenuItem menuitem = new MenuItem(label);
            menuitem.setActionCommand(command + ":" + !field.getBoolean(this));
            menu.add(menuitem);
         }
      } catch (NoSuchFieldException nosuchfieldexception) {
         throw new RuntimeException(nosuchfieldexception.getMessage());
      } catch (IllegalAccessException illegalaccessexception) {
         throw new RuntimeException(illegalaccessexception.getMessage());
      }
   }

   public void parseFieldXml(ExXmlElement xmlelement)
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InstantiationException {
      Field field;
      try {
         // Tags that match no field are skipped without error.
         field = getField(xmlelement.getTagName());
      } catch (NoSuchFieldException e) {
         return;
      }
      String typeName = field.getType().getName();
      String enumNames[] = getEnumDefinition(xmlelement.getTagName());
      // Any null attribute, whatever its value, sets the field to null, which only object fields
      // accept.
      if (xmlelement.getAttribute("null") != null) {
         field.set(this, null);
         return;
      }
      if (enumNames != null) {
         // The element's text is a constant name resolved through getField, so
         // <shape>SHAPE_SQUARE</shape> stores the int value of SHAPE_SQUARE; an unknown name
         // throws NoSuchFieldException.
         getField(xmlelement.getTagName()).setInt(this, getField(xmlelement.getString()).getInt(this));
         return;
      }
      if (typeName.startsWith("[")) {
         parseArrayXml(xmlelement);
         return;
      }
      if (typeName.equals("boolean")) {
         field.setBoolean(this, xmlelement.getBoolean());
         return;
      }
      if (typeName.equals("double")) {
         field.setDouble(this, xmlelement.getDouble());
         return;
      }
      if (typeName.equals("int")) {
         field.setInt(this, xmlelement.getInteger());
         return;
      }
      if (typeName.equals("java.awt.Color")) {
         field.set(this, xmlelement.getColor());
         return;
      }
      if (typeName.equals("java.lang.String")) {
         field.set(this, xmlelement.getString());
         return;
      }
      if (isXMLizable(field.getType())) {
         // A nested value is replaced by a fresh instance made with its no-arg constructor, so it
         // has no parent, and fields absent from the XML take that class's defaults rather than
         // the previous object's values.
         ExXMLizable xmlizable = (ExXMLizable) field.getType().newInstance();
         xmlizable.readXml(xmlelement);
         field.set(this, xmlizable);
         return;
      } else {
         raiseUnsupportedClassException(field);
         return;
      }
   }

   /**
    * Copies each persistent field of this class from source by assignment, so source must be an
    * instance of a class declaring those fields; a null source changes nothing. The copy is
    * shallow, so arrays and nested objects end up shared.
    */
   public final void setFrom(Object source) {
      Field fields[] = getFields();
      if (source != null) {
         int i = 0;
         while (i < fields.length)
            try {
               fields[i].set(this, fields[i].get(source));
               // The index advances only after a successful copy; a failure leaves the loop by
               // throwing.
               i++;
            } catch (IllegalAccessException e) {
					throw new RuntimeException(e.toString());
            }
      }
      return;
   }

   /**
    * Rebuilds the array from ELEMENT children that carry an index; children with another tag or no
    * index are skipped.
    */
   protected void parseArrayXml(ExXmlElement xmlelement)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {
      Field field = getField(xmlelement.getTagName());
      Vector items = new Vector();
      for (Enumeration enumeration = xmlelement.getElements(); enumeration.hasMoreElements();) {
         ExXmlElement child = (ExXmlElement) enumeration.nextElement();
         String index = child.getAttribute("index");
         if (child.getTagName().equalsIgnoreCase("ELEMENT") && (index != null)) {
            int position = Integer.parseInt(index.toString());
            // Gaps are padded with NULL so Vector positions match the indices, leaving the size at
            // the highest index plus one.
            while (items.size() < position + 1)
               items.addElement(NULL);
            items.setElementAt(child, position);
         }
      }

      Object array = field.get(this);
      Object result;
      if (field.getType().getName().startsWith("[I")) {
         // An entry left out of the XML equals the parent's, as getArrayXml writes it.
         Object parentArray = parent == null ? null : field.get(parent);
         // Example: field {1,2,3,4}, parent {1,5,3} and one ELEMENT at index 2 holding 7 give
         // {1,5,7,4}: indices 0 and 1 come from the parent, and index 3, past the Vector's size,
         // keeps its value.
         result = growTo(array, Integer.TYPE, items.size());
         for (int j = 0; j < items.size(); j++)
            Array.setInt(result, j, items.elementAt(j) != NULL ? ((ExXmlElement) items.elementAt(j)).getInteger()
               : parentArray != null && j < Array.getLength(parentArray) ? Array.getInt(parentArray, j) : 0);

      } else {
         // array type names look like "[Lpackage.Class;"
         String arrayType = field.getType().getName().substring(2);
         // Class.forName resolves the component class through this class's loader.
         Class componentType = Class.forName(arrayType.substring(0, arrayType.length() - 1));
         result = growTo(array, componentType, items.size());
         for (int k = 0; k < items.size(); k++)
            if (items.elementAt(k) != NULL) {
               // An existing entry is read into in place, so only the fields named in its element
               // change; an empty slot gets a new instance.
               ExXMLizable item = (ExXMLizable) Array.get(result, k);
               if (item == null) {
                  item = (ExXMLizable) componentType.newInstance();
                  // a new element style belongs to this style, as the ones it was built with do
                  if (item instanceof ExPersistentStyle)
                     ((ExPersistentStyle) item).setParent(this);
               }
               item.readXml((ExXmlElement) items.elementAt(k));
               Array.set(result, k, item);
            }

      }
      // The field always receives a new array, even when no ELEMENT children were found.
      field.set(this, result);
   }

   /**
    * Lists public instance fields, inherited ones included, that are not static, transient or
    * final; protected and private fields such as parent never appear. The order follows
    * Class.getFields, which Java leaves unspecified, and each call returns a new array.
    */
   public Field[] getFields() {
      Field fields[] = getClass().getFields();
      Vector vector = new Vector();
      for (int i = 0; i < fields.length; i++) {
         int modifiers = fields[i].getModifiers();
         if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !Modifier.isFinal(modifiers))
            vector.addElement(fields[i]);
      }

      Field result[] = new Field[vector.size()];
      vector.copyInto(result);
      return result;
   }

   /**
    * The first array's runtime class picks the rule: int arrays compare by value, object arrays by
    * the first entry's equals, and any other array type counts as unequal. Index i must be valid
    * in both arrays.
    */
   private static boolean compareAt(Object array, Object otherArray, int i) {
      String typeName = array.getClass().getName();
      if (typeName.startsWith("[I")) {
         if (Array.getInt(array, i) != Array.getInt(otherArray, i))
            return false;
         else
            return true;
      }
      if (typeName.startsWith("[L")) {
         Object item = Array.get(array, i);
         Object otherItem = Array.get(otherArray, i);
         return item.equals(otherItem);
      } else {
         return false;
      }
   }

   /**
    * Always throws, adding the offending tag name to the cause's text.
    */
   private void newParseException(Exception cause, ExXmlElement el) {
      throw new RuntimeException((new StringBuffer()).append(cause.toString()).append(" occured in ").append(el.getTagName()).toString());
   }
}
