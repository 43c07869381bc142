package com.privenex.polarisoffice5.panel;

/**
 * A panel tab that builds its controls once, sends the user's choice to the engine and redraws
 * itself from the engine's state.
 */
public interface IEditPanelTap
{
	/**
	 * Finds the tab's controls and attaches their listeners.
	 */
	public void initUI();

	/**
	 * Sends the tab's current choice to the engine.
	 */
	public void setData();

	/**
	 * Reloads the tab from the engine; type tells which part changed.
	 */
	public void updateUI(int type);
}
