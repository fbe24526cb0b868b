package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

/**
 * One dimension of a special: its label, its term and the entries filed under it. It is built on
 * the client only.
 */
@Table(name = "SPECIAL_LIST")
public class SPECIAL_LIST extends DataBaseModel {

    @Column(name = "label")
    public String label;
    @Column(name = "term")
    public String term;
    /**
     * Not a column: saving a row stores label and term but not its entries.
     */
    public ArrayList<ENTRY> entry = new ArrayList<ENTRY>();
}
