package model;

/**
 * One search match: the row among the shown rows and the column of the matching cell.
 */
public final class SearchHit {
    public int row;
    public int column;
}
