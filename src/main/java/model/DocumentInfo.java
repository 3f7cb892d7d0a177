package model;

/**
 * What DocumentInfoReader reads of one document.
 */
public final class DocumentInfo {
    public String name;
    public long size;
    public long modified;
}
