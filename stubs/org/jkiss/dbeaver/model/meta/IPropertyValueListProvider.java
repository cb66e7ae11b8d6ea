/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.meta;

public interface IPropertyValueListProvider<OBJECT> {
    boolean allowCustomValue();

    Object[] getPossibleValues(OBJECT object);
}
