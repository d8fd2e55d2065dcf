/*
 * Holds one search-result row, which is either an item the user already added (the checked link)
 * or an unchecked proposal built from a SmartItem. Every factory and setter fills one of the two
 * fields and clears the other.
 */
package ch.garmevio.smartlist.add_items_fragment;

import ch.garmevio.smartlist.data_room.SmartItem;

public class ItemInListView {

    private SmartItem checkedLink;
    private SmartItem proposalInstance;


    public static ItemInListView createUncheckedProposalItem(SmartItem uncheckedLink) {
        ItemInListView itemInListView = new ItemInListView();

        itemInListView.checkedLink = null;
        // The proposal is a new SmartItem constructed from the given item with false, not the
        // given item itself.
        itemInListView.proposalInstance = new SmartItem(uncheckedLink, false);

        return itemInListView;
    }

    public static ItemInListView createAddedInstance(SmartItem checkedLink) {
        ItemInListView itemInListView = new ItemInListView();

        itemInListView.checkedLink = checkedLink;
        itemInListView.proposalInstance = null;

        return itemInListView;
    }

    public void setAsCheckedLink(SmartItem checkedLink) {
        this.checkedLink = checkedLink;
        this.proposalInstance = null;
    }

    public void setAsUncheckedProposal(SmartItem uncheckedLink) {
        this.checkedLink = null;
        this.proposalInstance = new SmartItem(uncheckedLink, false);
    }

    public boolean isAdded() {
        // A row counts as added only while it holds a checked link.
        return (this.checkedLink != null);
    }

    public SmartItem getSmartItem() {
        // Returns whichever of the two fields the last factory or setter filled.
        return ((this.checkedLink != null) ? this.checkedLink : this.proposalInstance);
    }
}
