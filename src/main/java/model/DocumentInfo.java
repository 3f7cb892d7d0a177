package model;

/**
 * What DocumentInfoReader reads of one document; each query fills only its own field.
 */
public final class DocumentInfo {
    public String name;
    public long size;
    public long modified;
}
