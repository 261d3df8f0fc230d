/*
 * Singly linked FIFO of ints. add appends after cursor, and the first next rewinds cursor to head.
 * So every add must come before the first next, and next may run at most size times.
 */
package unnamed;

public final class IntQueue
{
	public int size = 0;
	public ListNode head;
	public ListNode cursor;
	public boolean started;
	public IntQueue()
	{
		this.started = false;
	}
	public final void add(int value)
	{
		if (size == 0)
		{
			head = new ListNode(value);
			cursor = head;
		}
		else
		{
			cursor.next = new ListNode(value);
			cursor = cursor.next;
		}
		size++;
	}
	public final int next()
	{
		if (!started)
		{
			cursor = head;
			started = true;
		}
		int value = cursor.value;
		cursor = cursor.next;
		return value;
	}
}
