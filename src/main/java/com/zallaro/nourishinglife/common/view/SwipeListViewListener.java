package com.zallaro.nourishinglife.common.view;

/**
 * Callbacks for swipe list item events.
 */
public interface SwipeListViewListener {

	public void onOpened(int position, boolean fromRight);

	public void onClosed(int position, boolean fromRight);

	/**
	 * action identifies the swipe action that is starting; toRight gives its direction.
	 */
	public void onStartOpen(int position, int action, boolean toRight);

	public void onStartClose(int position, boolean fromRight);

	public void onClickFrontView(int position);

	public void onClickBackView(int position);

	public void onLastListItem();

	/**
	 * Positions arrive sorted from highest to lowest, as the parameter name says.
	 */
	public void onDismiss(int[] reverseSortedPositions);

	/**
	 * x is the front view's current horizontal offset while it is being dragged.
	 */
	public void onMove(int position, float x);

	public void onListChanged();

	/**
	 * Returns the swipe mode to use for the item at the given position.
	 */
	public int onChangeSwipeMode(int position);

	public void onChoiceChanged(int position, boolean selected);

	public void onChoiceStarted();

	public void onChoiceEnded();

	public void onFirstListItem();
}
