package com.selrovel.idl;

/**
 * A model that the pack codec writes field by field (fields marked with {@link FieldId}) and reads
 * back by calling decode once per field id found on the wire, with the value already converted to
 * the field's declared type.
 */
public interface Marshal {
    void decode(int index, Object object);
}
