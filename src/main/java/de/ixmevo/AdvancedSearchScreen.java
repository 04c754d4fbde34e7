/*
 * Builds a form for a search keyword, minimum and maximum price and an ends-in value, plus one
 * sort option and one show-only filter drawn as radio rows whose choice goes into AppSettings when
 * picked. Each focusable row carries a text id (keyword 500, prices 300 and 400, ends-in 600, sort
 * rows from 200, filter rows from 100, digits checkbox 222), and handleAction and the key and
 * pointer handlers branch on it. Field callbacks set searchEnabled, which makes the right soft key
 * search or go back. A search stores the field texts, persists them and opens screen 17, or screen
 * 23 when AppSettings.isItemKey accepts the keyword.
 */
package de.ixmevo;

import de.dranorex.event.CommandListener2;
import de.dranorex.gui.CheckBox;
import de.dranorex.gui.Command2;
import de.dranorex.gui.GridPanel2;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.Screen;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.Widget;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.LocaleTable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

/**
 * A screen specifying display/sort options to apply to a listing.
 */
public class AdvancedSearchScreen extends BaseScreen {

    /**
     * All four are deactivated and set to null by releaseResources, so handlers that read them
     * must not run after that call.
     */
    private Command2 endsInField, minPriceField, maxPriceField, keywordField;
    private TextItem minPriceLabel, maxPriceLabel, endsInLabel;
    private GridPanel2 minPriceRow, maxPriceRow, keywordRow, endsInRow;
    /**
     * Index i of each rows array and the radios array beside it belong to the same option.
     */
    private GridPanel2[] showOnlyRows, sortByRows;
    private CheckBox digitsToggle;
    private ImageItem[] showOnlyRadios, sortByRadios;
    /**
     * Texts for the three show-only options and the five sort options; their lengths bound the
     * loops in the constructor and in updateOptionHighlight.
     */
    private String[] filterOptionLabels, sortOptionLabels = null;
    /**
     * Filter rows get id 100+i and sort rows 200+i, so 100 to 102 and 200 to 204; lastSelectedId
     * holds the id from the latest handleAction call.
     */
    private int showOnlyIdBase = 100, sortByIdBase = 200, lastSelectedId;

    // Gibt an ob beim Verlassen des Screens die Daten gespeichert werden sollen
    private boolean saveOnBack = true;
    
    private Object[] searchArgs = null;
    /**
     * Read by the right soft key: true means it starts a search instead of going back; the field
     * callbacks set it and focus leaving the input rows clears it.
     */
    private boolean searchEnabled = false;
    
    private int selectedIndex = 0;
    
    
    private final int anchorNone = 0;
	private final int anchorLeft = 1;
	private final int anchorRight = 1;
    private final int anchorCenter = 1;
    private final int anchorTop = 1;

    /**
     * Sort code handed to screen 17 when screenMode is not 1; taken from params[3], otherwise 1.
     */
    private int sortOrder = 1;

    /**
     * Reads params as [0] screen mode, [1] initial keyword, [2] 0 to save settings on back, [3]
     * sort order; the array itself is kept as searchArgs and later written to and pushed on the
     * screen stack.
     */
    public AdvancedSearchScreen(Object[] params) {

        super(Messages.get("TITLE_ADV_SEARCH_OPT"), -1, false);
        searchArgs = params;
        

        // Spaltenbreite: 40% der Bildschirmbreite
        int columnWidth = (40*Screen.screenWidth)/100;

        filterOptionLabels = new String[] {
                Messages.get("FILTER_OPTIONS_1"), 
                Messages.get("FILTER_OPTIONS_2"), 
                Messages.get("FILTER_OPTIONS_3")
                }
                ;
        this.sortOptionLabels = new String[] {
            Messages.get("SEARCH_OPTIONS_SORT_TIME_1"),
            Messages.get("SEARCH_OPTIONS_SORT_TIME_2"),
            Messages.get("SEARCH_OPTIONS_SORT_PRICE_1"),
            Messages.get("SEARCH_OPTIONS_SORT_PRICE_2"),
            Messages.get("SEARCH_OPTIONS_SORT_BEST_MATCH")
            };


        // Checkbox fuer Ziffern-Eingabe
        digitsToggle = new CheckBox(Messages.get("TEXT_ADVS_DIGITS"), 0, -1, focusBorderColor, textFont, contentWidth);
        // Id 222 is the one handleAction tests to toggle numeric keyword input.
        digitsToggle.setTextId(222);
        digitsToggle.setListener(this);

        // Setzen von softCommands
        setMenuItems(null, null);

        addCommand(backCommand, -3);

        // Such-Panel
        addHeadline(Messages.get("TEXT_ADVS_SFOR"));
        keywordRow = new GridPanel2(contentWidth, -1, -1, 1);
        keywordRow.setListener(this);
        keywordRow.setListenerActive(true);
        keywordRow.setBorderColor(0xA9A9A9);
        keywordRow.setFocusBorderColor(focusBorderColor);
        // Id 500 marks the keyword row: FIRE on it starts a search, UP on it turns the search soft
        // key back into back.
        keywordRow.setTextId(500);

        // The input mode chosen just below follows the checkbox: numeric when checked, any text
        // otherwise.
        keywordField = new Command2(AppSettings.deviceType, 0, contentWidth, -1);
        // Parameter uebernehmen, falls vorhanden
        if (params != null) {
            try {
                // Both casts share one try, so if params[0] is missing or not an Integer,
                // sortOrder also keeps its default 1 and the error is dropped.
                screenMode = ((Integer)params[0]).intValue();
                sortOrder = ((Integer)params[3]).intValue();
            }
            catch (Throwable t) {}
            // Only a value of 0 at index 2 keeps saving on back enabled; any other value turns it
            // off.
            saveOnBack = ((Integer)params[2]).intValue() == 0;
        }

        // Numerisch?
        if (digitsToggle.isChecked())
            keywordField.setInputMode(TextField.NUMERIC);
        else
            keywordField.setInputMode(TextField.ANY);
        keywordField.setListenerActive(true);
        keywordField.setBorderColor(0x808080);
        keywordField.setEditable(true);
        keywordField.setFocusBorderColor(focusBorderColor);
        keywordField.setFont(textFont);
        keywordField.setAutoEdit(true);
        // Prefilling here lets the soft-key check at the end of the constructor see a keyword
        // passed in.
        if (params!=null && params.length > 1)
            keywordField.setText((String)params[1]);
        keywordField.setListener((CommandListener2)this);
        keywordRow.addChild(keywordField,1);
        // Widgets are added in this order: checkbox, shared label, keyword row.
        this.addWidget(digitsToggle,itemMargin,5);

        TextItem modeLabel = new TextItem("abc",0,-1,italicFont,contentWidth);
        modeLabel.setListenerActive(false);
        modeLabel.setStyle(3);
        // The same TextItem instance is handed to all four input fields through setLabelItem.
        keywordField.setLabelItem(modeLabel);
        this.addWidget(modeLabel, itemMargin, 0);

        addWidget(keywordRow, itemMargin, 1);



        // ANZEIGEFILTER
        minPriceRow = new GridPanel2(contentWidth, -1, -1, 2);
        maxPriceRow = new GridPanel2(contentWidth, -1, -1, 2);
        endsInRow = new GridPanel2(contentWidth, -1, -1, 2);

        // Preisbereich
        addHeadline(Messages.get("TEXT_ADVS_PRICED"));

        // Bei FIRE auf 300, 400, 500, 600 wird die Suche gestartet
        minPriceRow.setListener(this);
        minPriceRow.setListenerActive(true);
        // Ids 300, 400 and 600 mark the min price, max price and ends-in rows for the FIRE, arrow
        // and pointer checks in the handlers.
        minPriceRow.setTextId(300);
        maxPriceRow.setListener(this);
        maxPriceRow.setListenerActive(true);
        maxPriceRow.setTextId(400);
        endsInRow.setListener(this);
        endsInRow.setListenerActive(true);
        endsInRow.setTextId(600);

        // Mindestpreis
        minPriceLabel = new TextItem(Messages.get("TEXT_ADVS_MIN")+"(" + LocaleTable.currencies[AppSettings.getCountryIndex()]+"):",
            0, -1, -1, 0, textFont, columnWidth);
        minPriceLabel.setListenerActive(false);
        // The field takes the width left after the label column; on a 240 px screen the label gets
        // 96 px and the field contentWidth minus 96.
        minPriceField = new Command2(AppSettings.deviceType, 5, contentWidth-columnWidth, -1);
        minPriceField.setBorderColor(0xA9A9A9);
        minPriceField.setEditable(true);
        minPriceField.setFocusBorderColor(focusBorderColor);
        minPriceField.setInputMode(TextField.DECIMAL);
        minPriceField.setFont(textFont);
        minPriceField.setListener((CommandListener2)this);
        minPriceField.setCurrencyFormat(true);
        minPriceField.setNumberFormat(AppSettings.getNumberFormat());
        minPriceField.setLabelItem(modeLabel);
        // A stored "0" means no limit was entered, so the field stays empty; keyPressed writes "0"
        // back for an empty field, keeping this round trip consistent.
        if (!AppSettings.minPrice.equals("0"))
            minPriceField.setText(formatValue(AppSettings.minPrice));
        
        // Höchstpreis
        maxPriceLabel = new TextItem(Messages.get("TEXT_ADVS_MAX")+"(" + LocaleTable.currencies[AppSettings.getCountryIndex()]+"):",
            0, -1, -1, 0, textFont, columnWidth);
        maxPriceLabel.setListenerActive(false);
        maxPriceField = new Command2(AppSettings.deviceType, 5, contentWidth - columnWidth, -1);
        maxPriceField.setBorderColor(0xA9A9A9);
        maxPriceField.setEditable(true);
        maxPriceField.setFocusBorderColor(focusBorderColor);
        maxPriceField.setInputMode(TextField.DECIMAL);
        maxPriceField.setFont(textFont);
        maxPriceField.setListener((CommandListener2)this);
        maxPriceField.setCurrencyFormat(true);
        maxPriceField.setNumberFormat(AppSettings.getNumberFormat());
        maxPriceField.setLabelItem(modeLabel);
        if (!AppSettings.maxPrice.equals("0"))
            maxPriceField.setText(formatValue(AppSettings.maxPrice));
            
        // Endet: 
        endsInLabel = new TextItem(Messages.get("TEXT_ADVS_ENDSIN"),
            0, -1, -1, 0, textFont, columnWidth);
        endsInLabel.setListenerActive(false);
        endsInField = new Command2(AppSettings.deviceType, 5, contentWidth - columnWidth, -1);
        endsInField.setBorderColor(0xA9A9A9);
        endsInField.setEditable(true);
        endsInField.setFocusBorderColor(focusBorderColor);
        // Same decimal input as the price fields but without the currency format.
        endsInField.setInputMode(TextField.DECIMAL);
        endsInField.setFont(textFont);
        endsInField.setListener((CommandListener2)this);
        endsInField.setLabelItem(modeLabel);
        if (!AppSettings.endsIn.equals("0"))
            endsInField.setText( formatValue(AppSettings.endsIn) );
        
        // Widgets in GridPanel einfuegen
        minPriceRow.addChild(minPriceLabel,1);
        minPriceRow.addChild(minPriceField,1);
        maxPriceRow.addChild(maxPriceLabel,1);
        maxPriceRow.addChild(maxPriceField,1);
        endsInRow.addChild(endsInLabel,1);
        endsInRow.addChild(endsInField,1);
        // n Spalten nebeneinander, Text neben GUI-Field
        minPriceRow.setFillMode(1);
        maxPriceRow.setFillMode(1);
        endsInRow.setFillMode(1);

        addWidget(minPriceRow, itemMargin, 5);
        addWidget(maxPriceRow, itemMargin, 5);

        // Listing-Optionen
        addHeadline(Messages.get("TEXT_ADVS_LOPTIONS"));
        // The ends-in row sits under the listing options headline, after both price rows.
        addWidget(endsInRow, itemMargin, 5);

        this.addHeadline(Messages.get("TEXT_ADVS_SORTBY"));
        
        // Sortier-Auswahl
        sortByRows = new GridPanel2[sortOptionLabels.length];
        sortByRadios = new ImageItem[sortOptionLabels.length];
        // Option labels are narrowed by the wider of the two radio images so radio and label
        // together fit in contentWidth.
        int checkWidth = Math.max(midlet.radioOnImage.getWidth(), midlet.radioOffImage.getWidth());
        for (int i=0; i < sortByRows.length; i++) {
            sortByRows[i] = new GridPanel2(contentWidth, -1, -1, 2);
            TextItem optionLabel = new TextItem(sortOptionLabels[i], 0, -1, 
                    textFont, contentWidth - checkWidth);
            // The radio matching the stored sortOption starts filled; a stored value outside 0 to
            // 4 leaves all five empty.
            if (i == AppSettings.sortOption)
                sortByRadios[i] = new ImageItem(midlet.radioOnImage);
            else
                sortByRadios[i] = new ImageItem(midlet.radioOffImage);
            sortByRows[i].addChild(sortByRadios[i], 1);
            sortByRows[i].addChild(optionLabel, 1);
            sortByRows[i].setListener(this);
            sortByRows[i].setListenerActive(true);
            sortByRows[i].setFocusRoundedCorners(10);
            sortByRows[i].setFocusBorderColor(focusBorderColor);
            sortByRows[i].setFocusGradientStyle(focusGradientColor, 0xFFFFFF, 200);
            // Ids 200 to 204; updateOptionHighlight subtracts 200 to get the index back.
            sortByRows[i].setTextId(sortByIdBase + i);
            addWidget(sortByRows[i], itemMargin, 5);
        }
        
        
        
        
        // Zeige-Auswahl
        addHeadline(Messages.get("TEXT_ADVS_SHOWONLY"));
        // Fixed at three rows, matching the three filter labels.
        showOnlyRows = new GridPanel2[3];
        showOnlyRadios = new ImageItem[3];
        for (int i=0; i < showOnlyRows.length; i++) {
            showOnlyRows[i] = new GridPanel2(contentWidth, -1, -1, 2);
            TextItem optionLabel = new TextItem(filterOptionLabels[i], 0, -1, 
                    textFont, contentWidth - checkWidth);
            if (i == AppSettings.showOnlyOption)
                showOnlyRadios[i] = new ImageItem(midlet.radioOnImage);
            else
                showOnlyRadios[i] = new ImageItem(midlet.radioOffImage);
            showOnlyRows[i].addChild(showOnlyRadios[i], 1);
            showOnlyRows[i].addChild(optionLabel, 1);
            showOnlyRows[i].setListener(this);
            showOnlyRows[i].setListenerActive(true);
            showOnlyRows[i].setFocusRoundedCorners(10);
            showOnlyRows[i].setFocusBorderColor(focusBorderColor);
            showOnlyRows[i].setFocusGradientStyle(focusGradientColor, 0xFFFFFF, 200);
            // Ids 100 to 102; updateOptionHighlight subtracts 100 to get the index back.
            showOnlyRows[i].setTextId(showOnlyIdBase + i);
            addWidget(showOnlyRows[i], itemMargin, 5);
        }
        

        // Softkeys setzen, wenn bereits ein Suchbegriff vorhanden ist
        if (keywordField.getText().length() > 0) {
            // With a prefilled keyword the left soft key offers clearing, while the right one
            // stays on back until a field callback enables search.
            leftSoftButton.setLabel(clearLabel);
            rightSoftButton.setLabel(backCommand);
            searchEnabled = false;

        }

        
    }

    /**
     * Free any bound resources.
     */
    public void releaseResources() {
        // Each field is deactivated before its reference is dropped; the null checks let a
        // repeated call skip the fields and still reach super.
        if (endsInField != null) {
            endsInField.setActive(false);
            endsInField = null;
        }
        if (minPriceField != null) {
            minPriceField.setActive(false);
            minPriceField = null;
        }
        if (maxPriceField != null) {
            maxPriceField.setActive(false);
            maxPriceField = null;
        }
        if (keywordField != null) {
            keywordField.setActive(false);
            keywordField = null;
        }
        super.releaseResources();
    }


    /**
     * Callback fuer Widgets
     */
    public void handleAction(Widget item) {
        if (item == null)
            return;

        // Any id of 100 or more other than 222 reaches updateOptionHighlight; the input row ids
        // 300 to 600 fall outside both of its ranges there and change nothing.
        lastSelectedId = item.getTextId();


        // Radiobuttons schon jetzt anzeigen
        if (lastSelectedId >= showOnlyIdBase || lastSelectedId >= sortByIdBase)
            if (lastSelectedId != 222)
                updateOptionHighlight();

        // Zahlentastatur fuer Suchfeld?
        if (lastSelectedId == 222) {
            // Flips the checkbox and switches the keyword field between numeric and free text
            // input, then lays the screen out again.
            if (!digitsToggle.isChecked()) {
                digitsToggle.setChecked(true);
                keywordField.setInputMode(TextField.NUMERIC);
            }
            else {
                digitsToggle.setChecked(false);
                keywordField.setInputMode(TextField.ANY);
            }
            relayout();
        }

       
    }


    /**
     * Helper method to update the highlighting of items
     * in the list when user selects a different option.
     */
    private void updateOptionHighlight() {
        // Ids 100 to 199 pick a filter row, ids from 200 below 200 plus the sort label count pick
        // a sort row; the chosen radio turns on, the others off, and the index goes straight into
        // AppSettings. Example: id 203 sets sortOption to 3 and fills only the fourth sort radio.
        if (lastSelectedId >= showOnlyIdBase && lastSelectedId < sortByIdBase) {
            for (int i=0; i < filterOptionLabels.length; i++) {
                if (i == lastSelectedId - showOnlyIdBase) {
                    showOnlyRadios[i].setImage(midlet.radioOnImage);
                    AppSettings.showOnlyOption = (short)i;
                }
                else
                    showOnlyRadios[i].setImage(midlet.radioOffImage);
            }
        }
        else if (lastSelectedId >= sortByIdBase && lastSelectedId < sortByIdBase + sortOptionLabels.length) {
            for (int i=0; i < sortOptionLabels.length; i++) {
                if (i == lastSelectedId - sortByIdBase) {
                    sortByRadios[i].setImage(midlet.radioOnImage);
                    AppSettings.sortOption = (short)i;
                }
                else
                    sortByRadios[i].setImage(midlet.radioOffImage);
            }
        }
    }


    /**
     * The clear label is shown only while the keyword field holds text; search is enabled only
     * when the changed field has text and a value above 0.
     */
    public void onKeywordChanged(Command2 field) {
        if (keywordField.getText().length() == 0)
            leftSoftButton.setLabel("");
        else
            leftSoftButton.setLabel(clearLabel);

        // Suche ist möglich
        if (field.getText().length() > 0 && field.getValue() > 0) {
            searchEnabled = true;
            rightSoftButton.setLabel(searchLabel);
        }
        else {
            searchEnabled = false;
            rightSoftButton.setLabel(backCommand);
        }
    }

    public void keyPressed(int keyCode) {
    	int action = 0;
    	// getGameAction may throw for a code with no game action; action then stays 0, matching
    	// none of the FIRE, UP or DOWN checks.
    	try {
            action = getGameAction(keyCode);
    	} catch (Throwable t) {}
        Widget focused = getFocusedWidget();
    	if (focused != null && focused instanceof GridPanel2) {
            // Nach der aktiven Reihe fragen
            Widget row = ((GridPanel2)focused).getFocusedChild();
            // A focused input field sees the key first; if it consumes it, none of the screen
            // handling below runs.
            if (row != null && row instanceof Command2) {
                // Soll das keyCode verwendet werden?
                if (((Command2)row).handleKey(keyCode, action))
                    return;
            }
    	}

        // Rechter Softkey: Suche oder Zurueck
        if (keyCode == AppSettings.rightSoftKey) {
        	// With search enabled, the right soft key runs the left soft key path, which persists
        	// settings itself; otherwise settings are saved only when saveOnBack is set.
        	if (searchEnabled) {
                    this.keyPressed(AppSettings.leftSoftKey);
                    return;
                }
        	else if (saveOnBack) {
                    persistSettings();
                }
            // With an empty screen stack there is no screen to go back to, so screen 1 is shown
            // instead.
            if (!EbayMain.screenStack.empty())
                goBack();
            else
                midlet.showScreen(1, null);
            return;
        }
        // SUCHEN-Button
        else if (keyCode == AppSettings.leftSoftKey) {
            String kw = keywordField.getText();
            // An empty keyword makes the search key do nothing, even when price fields are filled.
            if (kw.length() <= 0)
                return;
            // Pruefen ob W-Key, dann neues Search
            if (AppSettings.isItemKey(kw)) {
                // Accepted item keys skip the price handling: the keyword goes into searchArgs[1]
                // and is saved as a query, the array is pushed, and screen 23 opens with the
                // keyword twice and 82.
                searchArgs[1] = kw;
                saveQuery(kw);
                EbayMain.screenStack.push(searchArgs);
                midlet.showScreen(23,
                        new Object[] {kw, kw, new Integer(82), null});
                return;
            }
            
            // Preisdaten speichern
            String s = minPriceField.getText();
            // Empty fields are stored as "0", the value the constructor treats as unset.
            if (s.length() > 0)
                AppSettings.minPrice = s;
            else
                AppSettings.minPrice = "0";
            // maxPrice
            s = maxPriceField.getText();
            if (s.length() > 0)
                AppSettings.maxPrice = s;
            else
                AppSettings.maxPrice = "0";
            
            // endsIn
            s = endsInField.getText();
            if (s.length() > 0)
                AppSettings.endsIn = s;
            else
                AppSettings.endsIn = "0";
            searchArgs[1] = keywordField.getText();

            // Einstellungen speichern
            persistSettings();
            // Settings are persisted and pending state cleared before the screen changes.
            clearPending();

            // Mode 1 pushes this screen's params and opens screen 17 with 82; any other mode pops
            // the top stack entry and passes the sortOrder from params[3] instead.
            if (screenMode==1) {
                // Suche starten
                EbayMain.screenStack.push(searchArgs);
                midlet.showScreen(17,
                     new Object[] {keywordField.getText(),
                        keywordField.getText(),
                        new Integer(82)});
            }
            else {
                EbayMain.screenStack.pop();
                midlet.showScreen(17,
                     new Object[] {keywordField.getText(),keywordField.getText(),new Integer(sortOrder)});
            }            
            return;
        }
        
        // Suchenaktion durch Enter bei einem Eingabefeld
        if (action == Canvas.FIRE) {
            Widget w  = getFocusedWidget();
            if (w != null) {
                int textId = w.getTextId();
                // Enter on any of the four input rows acts as the search key, which returns at
                // once if the keyword is empty.
                if (textId == 300 || textId == 400 || textId == 500 || textId == 600) {
                    keyPressed(AppSettings.leftSoftKey);
                    return;
                }
            }
        }
        
        // Reagiere auf Pfeiltasten hoch runter
        if (action == Canvas.DOWN) {
            // Focus is read before super.keyPressed moves it, so this catches DOWN pressed on the
            // ends-in row and UP pressed on the keyword row, the last and first input rows.
            Widget w  = getFocusedWidget();
            if (w != null && w.getTextId() == 600) {
                // ENDS
                searchEnabled = false;
                rightSoftButton.setLabel(backCommand);
            }
        }
        else if (action == Canvas.UP) {
            // Reagiere auf Cursor beim Suchfeld
            Widget w  = getFocusedWidget();
            if (w != null && w.getTextId() == 500) {
                searchEnabled = false;
                rightSoftButton.setLabel(backCommand);
            }
        }


        // Keys not consumed above, including the arrows just checked, go on to the base screen.
        super.keyPressed(keyCode);
    }


    /**
    * Fuer Keyhandling
    */
    public void keyRepeated(int keyCode) {
        Widget focused = getFocusedWidget();
        if (focused != null && focused instanceof GridPanel2) {
            // Nach der aktiven Reihe fragen
            Widget row = ((GridPanel2)focused).getFocusedChild();
            // Repeats are swallowed while an input field is the focused child, so they never reach
            // the base screen.
            if (row != null && row instanceof Command2)
                return;
        }

        // Nach WIG-Events suchen und auf Item weiterleiten
        super.keyRepeated(keyCode);
    }

    /**
     * Fuer Keyhandling
     */
    public void keyReleased(int keyCode) {
        Widget focused = getFocusedWidget();
        if (focused != null && focused instanceof GridPanel2) {
            // Nach der aktiven Reihe fragen
            Widget row = ((GridPanel2)focused).getFocusedChild();
            // Pairs with the handleKey call in keyPressed: releases go to the focused input field
            // instead of the base screen.
            if (row != null && row instanceof Command2) {
                ((Command2)row).handleKeyRelease(keyCode);
                return;
            }
        }

        // Nach WIG-Events suchen und auf Item weiterleiten
        super.keyReleased(keyCode);
    }



    /**
     * Button verwenden wenn Widget ausgewählt und SoftButton
     */
    public void pointerReleased(int x,int y) {

        // An open dialog or menu gets the release unchanged, leaving the search state as it was.
        if (activeDialog!=null) {
            super.pointerReleased(x,y);
            return;
        }

        if (menu!=null && menu.isOpen()) {
            super.pointerReleased(x,y);
            return;
        }

        // A blocked pointer drops the event without forwarding it.
        if (isPointerBlocked()) {
            return;
        }
        // This is the widget focused before super handles the release; if it is not one of the
        // four input rows, search is disabled.
        Widget w = getFocusedWidget();
        if (w != null) {
            int textId = w.getTextId();
            // Ausserhalb der Eingabefelder ist keine Suche moeglich
            if (textId != 300 && textId != 400 && textId != 500 && textId != 600) {
                searchEnabled = false;
                rightSoftButton.setLabel(backCommand);
            }
        }

        super.pointerReleased(x,y);
    }


    public void onCommandUpdated(Command2 field) {
        // Suche ist möglich
        if (field.getText().length() > 0) {
            // Any non-empty text enables search regardless of its value, unlike onKeywordChanged
            // and onPriceChanged.
            searchEnabled = true;
            rightSoftButton.setLabel(searchLabel);
        }
        else {
            searchEnabled = false;
            rightSoftButton.setLabel(backCommand);
        }
    }



    /**
     * Suche ist nur bei einem positiven Wert moeglich
     */
    public void onPriceChanged(Command2 field) {
        if (field == null)
            return;

        // Suche ist möglich
        if (field.getValue() <= 0) {
                // A value of 0 or less disables search; for example 0 shows back on the right soft
                // key, 5 shows search.
                searchEnabled = false;
                rightSoftButton.setLabel(backCommand);
        }
        else {
                searchEnabled = true;
                rightSoftButton.setLabel(searchLabel);
        }
    }

}
