/*
 * Builds a long legal text screen from message keys. It adds main headers, section headers,
 * paragraphs and three list entries in a fixed order, and skips any item whose text is empty. A
 * one-pixel spacer is placed either at the top or just before the third main header and is then
 * passed to setContent, so the optional integer in the data array picks that position. The right
 * soft key opens another screen and all other keys go to the base screen.
 */
package de.ixmevo;

import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppSettings;

public class TermsOfUseScreen extends BaseScreen
{
	/**
	 * A blank item drawn white on white that serves only as a position marker. The constructor
	 * gives it one pixel of height and turns its listener off.
	 */
	private TextItem spacer = new TextItem("", 0xFFFFFF, 0xFFFFFF, bodyFont, contentWidth);
	
	public TermsOfUseScreen(Object[] data)
	{
		super(Messages.get("TITLE_TERMS_OF_USE"), -1, false);
		
		int anchorMode = 0;
		
		// A wrong type or a null element in data[0] throws inside the try, and the catch-all keeps
		// mode 0.
		if (data != null && data.length > 0)
		{
			try
			{
				anchorMode = ((Integer)data[0]).intValue();
			}
			catch (Throwable t) { }
		}		
		
		// Main headers use their own colour pair (0xFFFFFF, 0x808080), while the section headers,
		// paragraphs and list entries below all use 0 and 0xFFFFFF.
		TextItem gHeader1 = new TextItem(Messages.get("PRIVACY_STATEMENT_GHEADER_1"), 0xFFFFFF, 0x808080, headerFont, contentWidth);
		TextItem gHeader2 = new TextItem(Messages.get("PRIVACY_STATEMENT_GHEADER_2"), 0xFFFFFF, 0x808080, headerFont, contentWidth);
		TextItem gHeader3 = new TextItem(Messages.get("PRIVACY_STATEMENT_GHEADER_3"), 0xFFFFFF, 0x808080, headerFont, contentWidth);
		
		TextItem header1 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_1"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header2 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_2"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header3 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_3"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header4 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_4"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header5 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_5"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header6 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_6"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header7 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_7"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header8 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_8"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header9 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_9"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header10 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_10"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header11 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_11"), 0, 0xFFFFFF, headerFont, contentWidth);
		TextItem header12 = new TextItem(Messages.get("PRIVACY_STATEMENT_HEADER_12"), 0, 0xFFFFFF, headerFont, contentWidth);
		
		TextItem text1 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_1"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text2 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_2"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text3 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_3"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text4 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_4"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text5 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_5"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text6 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_6"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text7 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_7"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text8 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_8"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text9 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_9"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text10 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_10"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text11 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_11"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text12 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_12"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text13 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_13"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text14 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_14"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem text15 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_15"), 0, 0xFFFFFF, bodyFont, contentWidth);
		// The last paragraph is set in headerFont, unlike the other paragraphs.
		TextItem text16 = new TextItem(Messages.get("PRIVACY_STATEMENT_TEXT_16"), 0, 0xFFFFFF, headerFont, contentWidth);
		
		TextItem list1 = new TextItem(Messages.get("PRIVACY_STATEMENT_LIST_1"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem list2 = new TextItem(Messages.get("PRIVACY_STATEMENT_LIST_2"), 0, 0xFFFFFF, bodyFont, contentWidth);
		TextItem list3 = new TextItem(Messages.get("PRIVACY_STATEMENT_LIST_3"), 0, 0xFFFFFF, bodyFont, contentWidth);
		
		spacer.setListenerActive(false);
		// With a height of one pixel the marker takes almost no room in the layout.
		spacer.setHeight(1);
		
		// the spacer marks where the content is shown: at the top (mode 1) or before the third section (mode 0)
		if (anchorMode == 1){addWidget(spacer, 0, 0);}			
		
		// An item is added only when its message text is non-empty, so a blank message removes
		// that piece. Headers get a spacing argument of 5, while paragraphs and list entries get
		// 2.
		if (gHeader1.getContent().length() > 0) {addWidget(gHeader1, itemMargin, 5);}												
		if (text1.getContent().length() > 0) {addWidget(text1, itemMargin, 2);}
		if (gHeader2.getContent().length() > 0) {addWidget(gHeader2, itemMargin, 5);}														
		if (text2.getContent().length() > 0) {addWidget(text2, itemMargin, 2);}														
		if (header1.getContent().length() > 0) {addWidget(header1, itemMargin, 5);}													
		if (text3.getContent().length() > 0) {addWidget(text3, itemMargin, 2);}														
				
		// The three list entries sit between the first section's paragraph and text4.
		if (list1.getContent().length() > 0) {addWidget(list1, itemMargin, 2);}														
		if (list2.getContent().length() > 0) {addWidget(list2, itemMargin, 2);}														
		if (list3.getContent().length() > 0) {addWidget(list3, itemMargin, 2);}														
				
		if (text4.getContent().length() > 0) {addWidget(text4, itemMargin, 2);}
		if (header2.getContent().length() > 0) {addWidget(header2, itemMargin, 5);}											
		if (text5.getContent().length() > 0) {addWidget(text5, itemMargin, 2);}
		if (header3.getContent().length() > 0) {addWidget(header3, itemMargin, 5);}											
		if (text6.getContent().length() > 0) {addWidget(text6, itemMargin, 2);}																
		if (header4.getContent().length() > 0) {addWidget(header4, itemMargin, 5);}											
		if (text7.getContent().length() > 0) {addWidget(text7, itemMargin, 2);}																
		if (header5.getContent().length() > 0) {addWidget(header5, itemMargin, 5);}
		if (text8.getContent().length() > 0) {addWidget(text8, itemMargin, 2);}
		
		// Without a third main header, the mode is forced to 1. Because the top placement has
		// already been decided, the spacer then stays at the top only if mode 1 was passed in, and
		// otherwise it is not added at all. Mode values other than 0 and 1 also leave it out.
		if (gHeader3.getContent().length() <= 0) {anchorMode = 1;}
		
		// In mode 0 the marker lands between the first block, which ends with text8, and the third
		// main header.
		if (anchorMode == 0){addWidget(spacer, 0, 0);}													
		
		if (gHeader3.getContent().length() > 0) {addWidget(gHeader3, itemMargin, 5);}
						
		if (header6.getContent().length() > 0) {addWidget(header6, itemMargin, 5);}
		if (text9.getContent().length() > 0) {addWidget(text9, itemMargin, 2);}
		if (header7.getContent().length() > 0) {addWidget(header7, itemMargin, 5);}
		if (text10.getContent().length() > 0) {addWidget(text10, itemMargin, 2);}
		if (header8.getContent().length() > 0) {addWidget(header8, itemMargin, 5);}
		if (text11.getContent().length() > 0) {addWidget(text11, itemMargin, 2);}
		if (header9.getContent().length() > 0) {addWidget(header9, itemMargin, 5);}
		if (text12.getContent().length() > 0) {addWidget(text12, itemMargin, 2);}
		if (header10.getContent().length() > 0) {addWidget(header10, itemMargin, 5);}
		if (text13.getContent().length() > 0) {addWidget(text13, itemMargin, 2);}
		if (header11.getContent().length() > 0) {addWidget(header11, itemMargin, 5);}
		if (text14.getContent().length() > 0) {addWidget(text14, itemMargin, 2);}
		if (header12.getContent().length() > 0) {addWidget(header12, itemMargin, 5);}
		if (text15.getContent().length() > 0) {addWidget(text15, itemMargin, 2);}
		
		// text16 always comes last, after the twelfth section.
		if (text16.getContent().length() > 0) {addWidget(text16, itemMargin, 2);}
		
		// Clearing the locals drops this constructor's references; items that were skipped for
		// empty text are no longer referenced here.
		gHeader1 = null;
		gHeader2 = null;
		gHeader3 = null;
		
		header1 = null;
		header2 = null;
		header3 = null;
		header4 = null;
		header5 = null;
		header6 = null;
		header7 = null;
		header8 = null;
		header9 = null;
		header10 = null;
		header11 = null;
		header12 = null;
		
		text1 = null;
		text2 = null;
		text3 = null;
		text4 = null;
		text5 = null;
		text6 = null;
		text7 = null;
		text8 = null;
		text9 = null;
		text10 = null;
		text11 = null;
		text12 = null;
		text13 = null;
		text14 = null;
		text15 = null;
		text16 = null;
		
		list1 = null;
		list2 = null;
		list3 = null;
		
		// The back command is registered with position argument -3, the same value UpdateScreen
		// passes for its OK command.
		addCommand(backCommand, -3);
		
		// This runs after every widget has been added, so the spacer's final place in the list, or
		// its absence, is already fixed.
		this.setContent(spacer);
	}
	
	/**
	 * The right soft key does not use the base class: it calls midlet.showScreen with id 10 and a
	 * data array holding Integer 10 and Short 9.
	 */
	public void keyPressed(int keyCode)
	{
		if (keyCode == AppSettings.rightSoftKey)
		{
			midlet.showScreen(10, new Object[] {new Integer(10), new Short((short) 9)});
		}
		else
		{		
			super.keyPressed(keyCode);
		}
	}		
}
