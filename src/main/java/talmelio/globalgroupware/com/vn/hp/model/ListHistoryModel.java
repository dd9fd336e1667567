/*
 * Keeps an ordered, growable list of history items together with a separate total count, and can
 * be serialized as a whole. Items are appended, inserted, read and removed by index through thin
 * wrappers over one Vector. add(ListHistoryModel) merges another model into this one by taking
 * over its total and then appending its items in order.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import java.io.Serializable;
import java.util.Vector;

public class ListHistoryModel implements Serializable
{
	private Vector<HistoryItemModel> mListHistory = new Vector<HistoryItemModel>();
	
	private static final long serialVersionUID = 1L;


	/**
	 * @uml.property  name="mCurrentTotal"
	 */
	private int mCurrentTotal;
	

	/**
	 * Getter of the property <tt>mCurrentTotal</tt>
	 * @return  Returns the mCurrentTotal.
	 * @uml.property  name="mCurrentTotal"
	 */
	public int getCurrentTotal()
	{
		return mCurrentTotal;
	}

	/**
	 * Setter of the property <tt>mCurrentTotal</tt>
	 * @param mCurrentTotal  The mCurrentTotal to set.
	 * @uml.property  name="mCurrentTotal"
	 */
	public void setCurrentTotal(int mCurrentTotal)
	{
		this.mCurrentTotal = mCurrentTotal;
	}

	/**
	 * Returns the live backing Vector, so changes made through it change this model too.
	 */
	public Vector<HistoryItemModel> getList()
	{
		return mListHistory;
	}
	
	public HistoryItemModel getItem(int aIndex)
	{
		return mListHistory.get(aIndex);
	}
	
	public void addItem(HistoryItemModel aItem)
	{
		mListHistory.add(aItem);
	}
	
	public void addItem(HistoryItemModel aItem, int aIndex)
	{
		// insertElementAt throws if aIndex is negative or greater than getCount().
		mListHistory.insertElementAt(aItem, aIndex);
	}
	
	public void clear()
	{
		mListHistory.clear();
	}
	
	public void removeAllElements()
	{
		mListHistory.removeAllElements();
	}
	
	public HistoryItemModel remove(int aIndex)
	{
		return mListHistory.remove(aIndex);
	}
	
	public int getCount()
	{
		return mListHistory.size();
	}
	
	/**
	 * The total is replaced by aModel's value, not added to it; items go after the existing ones,
	 * so merging the same model twice duplicates its entries.
	 */
	public void add(ListHistoryModel aModel)
	{
		mCurrentTotal = aModel.getCurrentTotal();
		
		for (int i = 0; i < aModel.getCount(); i++)
		{
			addItem(aModel.getItem(i));
		}
	}
}
