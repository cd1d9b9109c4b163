// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DBFieldCapability.ColumnType;
import com.im.df.api.support.DFNewTypeWellKnownOptions.SingleDFItem;
import com.im.df.api.support.DefaultValue;

import java.util.LinkedHashMap;
import java.util.Map;

/** A field of an entity, stored in one column. */
public class DFField extends DFItem {

    public enum Required { NO, YES }

    private final DFEntity entity;
    private final Required required;
    private final Class<?> fieldClass;
    private final Map<String, String> xAttributes = new LinkedHashMap<>();

    DFField(DFEntity entity, String type, SingleDFItem options, DBFieldCapability.DBColumn column, Class<?> fieldClass) {
        super(type, options);
        this.entity = entity;
        this.fieldClass = fieldClass;
        this.required = column.getColumnType() == ColumnType.PRIMARY_KEY ? Required.YES : Required.NO;
        getCapabilities().add((DBFieldCapability) () -> new DBFieldCapability.DBColumn[]{column});
    }

    @Override
    public DFSchema getSchema() {
        return entity.getSchema();
    }

    public DFEntity getEntity() {
        return entity;
    }

    public Required getRequired() {
        return required;
    }

    /** New fields have no default value. */
    public DefaultValue getDefaultValue() {
        return null;
    }

    public Class<?> getFieldClass() {
        return fieldClass;
    }

    /** The field's own map of extended attributes. */
    public Map<String, String> getXAttributes() {
        return xAttributes;
    }
}
