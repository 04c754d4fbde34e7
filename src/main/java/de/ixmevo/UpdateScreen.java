/*
 * Shows a server message above a list of radio options. A forced update shows only the first
 * option, and a normal update shows all three. Selecting a row makes its index the choice and
 * swaps the radio images. The right soft key applies the choice, as does the left soft key while a
 * confirmation is open. The first option goes through confirmation (skipped when forced), then a
 * reset request, and then an exit to the download URL; the other two save the choice to the record
 * store and return to the main screen.
 */
package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import de.dranorex.gui.GridPanel2;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.Widget;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.ServiceException;

public class UpdateScreen extends BaseScreen
{
	private boolean forcedUpdate = false;
	private GridPanel2[] optionPanels;
	private ImageItem[] radioIcons;
	private String[] optionLabels = null;
	private int selectedOption = 0;
	private int currentSelection = 0;		 		
	private boolean resetDone = false;
	private boolean upgradeFlag = false;
	
	public UpdateScreen(String message, boolean forceUpdate)
	{
		super(Messages.get("TITLE_UPDATE"), -1, false);
		
		optionLabels = new String[] {
			Messages.get("TEXT_UPDATE_FORCE"), 
			Messages.get("TEXT_UPDATE_LATER"), 
			Messages.get("TEXT_UPDATE_NEVER"), 
		};		
		
		forcedUpdate = forceUpdate;
		
		TextItem lbl = new TextItem(message, 0, -1, bodyFont, contentWidth);				
		lbl.setPaintState(2);
		
		addWidget(lbl, itemMargin, 5);		
												
		if (forcedUpdate){optionPanels = new GridPanel2[1];radioIcons = new ImageItem[1];}
		else{radioIcons = new ImageItem[3];optionPanels = new GridPanel2[3];}
		
		// The icon column width is the larger of the on-image width and the off-image height, and
		// the option text gets contentWidth minus that.
		int iconSize = Math.max(midlet.radioOnImage.getWidth(), midlet.radioOffImage.getHeight());						 
					
		for (int i=0;i < optionPanels.length;i++)
		{
			optionPanels[i] = new GridPanel2(contentWidth, -1, -1, 2);														
															
			TextItem option = new TextItem(optionLabels[i], 0, -1, bodyFont, contentWidth-iconSize);			
												
			if (i == selectedOption){radioIcons[i] = new ImageItem(midlet.radioOnImage);}
			else{radioIcons[i] = new ImageItem(midlet.radioOffImage);}																																					
															
			optionPanels[i].addChild(radioIcons[i], 1);
			optionPanels[i].addChild(option, 1);
			optionPanels[i].setListener(this);
			optionPanels[i].setListenerActive(true);
			optionPanels[i].setFocusRoundedCorners(10);
			optionPanels[i].setFocusBorderColor(this.focusBorderColor);
			optionPanels[i].setFocusGradientStyle(this.focusGradientColor, 0xFFFFFF, 200);
															
			// The text id is the option index, which onItemSelected reads back as selectedOption.
			optionPanels[i].setTextId(i);						
				
			addWidget(optionPanels[i], itemMargin, 5);
		}	
		
		setMenuItems(null, null);										
														
		addCommand(okCommand, -3);
	}
	
	public void onItemSelected(Widget w)
	{
		selectedOption = w.getTextId();
				
		refreshSelection();				
	}
	
	/**
	 * Once a reset has succeeded, back opens AppSettings.downloadUrl through platformRequest and
	 * shuts the MIDlet down, sending any failure to showError. Until then it is the base back
	 * action.
	 */
	public void handleBack(int keyCode)
	{
		if (resetDone)
		{
			try
			{				
				midlet.platformRequest(AppSettings.downloadUrl);
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			}
			catch (Throwable t) {showError(t);}
		}
		else{super.handleBack(keyCode);}
	}
	

	/**
	 * While no confirmation is open, the left soft key is swallowed.
	 */
	public void keyPressed(int keyCode)
	{		
		if (confirming)
		{
			if (keyCode == AppSettings.leftSoftKey) {applyChoice();} else {super.keyPressed(keyCode);}
		}
		else if (keyCode == AppSettings.rightSoftKey){applyChoice();}
		else if (keyCode == AppSettings.leftSoftKey) {return;}
		else{super.keyPressed(keyCode);}
	}
	
	public void resetUpdateData()
	{											
		try
		{						
			this.showLoading(Messages.get("LOADING_UPD_RESET_TITLE"), Messages.get("LOADING_UPD_RESET_SUBTITLE"), Messages.get("LOADING_UPD_RESET_MESSAGE"), Messages.get("LOADING_UPD_RESET_INFO"), 5, false);
			

			this.startRequest(AppSettings.baseUrl + "reset.do?appid=" + AppSettings.appId);
			// A non-zero status raises a ServiceException before any store is deleted, so
			// resetDone is set only after a successful request.
			request.readFields();
			
			if (request.getStatus() != 0)
			{
				throw new ServiceException(request.getStatus());
			}
			else
			{
				// A forced update always deletes the settings store; otherwise the store is
				// deleted only when AppSettings.clearStoreOnReset is set.
				if (forcedUpdate)
				{
					deleteSettingsStore();
				}
				else
				{
					if (AppSettings.clearStoreOnReset)
					{						
						deleteSettingsStore();							
					}
				}					
			}			 							
							
			resetDone = true;
			
			this.showLoading(Messages.get("LOADING_UPD_RESET_SUCCESS_TITLE"), Messages.get("LOADING_UPD_RESET_SUCCESS_SUBTITLE"), Messages.get("LOADING_UPD_RESET_SUCCESS_MESSAGE"), Messages.get("LOADING_UPD_RESET_SUCCESS_INFO"), 2, true);
		}
		catch (Throwable t)	{this.showError(t); }
		finally	{this.hideLoading();}
	}			
	
	private void applyChoice()
	{
		// The pending flag is cleared first and set again only when the confirmation is opened.
		midlet.updatePending = false;
		
		switch (selectedOption)
		{
			case 0:
				{
					// For option 0, the first press opens the confirmation. The next press, or the
					// first press when forced, returns to this screen and runs the reset, or exits
					// through handleBack if the reset already succeeded.
					if (forcedUpdate || confirming){midlet.showScreen(this);if (resetDone){handleBack(0);} else {resetUpdateData();}}
					else{prepareConfirm();this.showConfirm(Messages.get("TEXT_UPDATE_CONFIRMATION"));midlet.updatePending = true;}			
				}			
				break;
			
			case 1:
				{					
					// Options 1 and 2 differ only in the byte saved.
					AppSettings.savedUpdateChoice = selectedOption;										
					saveUpdateState();							
					midlet.showScreen(EbayMain.mainScreen);
				}
				
				break;
				
			case 2:
				{					
					AppSettings.savedUpdateChoice = selectedOption;					
					saveUpdateState();
					midlet.showScreen(EbayMain.mainScreen);
				}
				
				break;
		}				
	}

	private void deleteSettingsStore()
	{
		try
		{
			// Any deletion error, such as a missing store, is ignored.
			RecordStore.deleteRecordStore("Ebay-J2ME-Client");						
		}
		catch (Throwable e){;}				
	}
	
	private void refreshSelection()
	{
		// currentSelection starts at 0, matching the option drawn as selected, so picking the
		// shown option again changes nothing.
		if (currentSelection == selectedOption){return;}
		
		for (int i=0;i < radioIcons.length;i++)
		{
			if (i == selectedOption)
			{
				radioIcons[i].setImage(midlet.radioOnImage);						
				currentSelection = i;
			}
			else
			{radioIcons[i].setImage(midlet.radioOffImage);}				
		}
	}	
	
	private void saveUpdateState()
	{
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		
		try
		{
			// Record type 11 holds one byte for the choice followed by the version as a UTF
			// string. Any failure is dropped silently.
			openRecordStore();
			
			bo = recordStore.createRecord((byte) 11);							
			
			dos = new DataOutputStream(bo);			
			dos.writeByte(AppSettings.savedUpdateChoice);
			dos.writeUTF(AppSettings.lastUpdateVersion);
			
			dos.flush();
			bo.flush();
			
			recordStore.writeRecord(bo.toByteArray(), (byte) 11);
		}
		catch (Throwable t) {;}
		finally
		{
			closeStore();
			
			// bo and dos can still be null when opening failed, and the resulting exceptions are
			// caught here.
			try {bo.reset();bo = null;}catch (Throwable t){;}
			try {dos.close();dos = null;}catch (Throwable t){;}
		}
	}
}
