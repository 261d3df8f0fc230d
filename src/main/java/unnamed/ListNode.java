/*
 * Singly linked node holding one int value and the next node.
 */
package unnamed;

public final class ListNode	{
    public ListNode next;
    public int value;

    public ListNode(int i) {
        next = null;
        value = i;
    }
}
