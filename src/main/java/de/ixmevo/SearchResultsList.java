/*
 * Shows one page of item search results. The constructor reads the title, query, page size and
 * filter options from an argument array. loadSearchResults then either fetches a page over HTTP or
 * reuses the articles cached in AppSettings, and builds one widget per article with optional
 * Previous and Next links. The articles are cached together with their page number, so a recreated
 * list shows the same page without a new request. Menu choices, soft keys and fire reach the list
 * through onItemChanged, handleAction and keyPressed. Before it opens another screen, the list
 * saves focus and scroll position and pushes its arguments onto the shared screen stack.
 */
package de.ixmevo;

import javax.microedition.lcdui.Canvas;

import de.dranorex.event.CommandListener2;
import de.dranorex.event.ItemEventListener;
import de.dranorex.gui.GridPanel2;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.Widget;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.HttpRequest;
import de.ixmevo.misc.WaitScreen;
import de.ixmevo.objects.Article;

public class SearchResultsList extends BaseScreen implements ItemEventListener, CommandListener2, ResultListener  {

	/**
	 * Entry order matters: onItemChanged switches on text ids 0 to 9, which follow this array's
	 * order, with 9 for exit.
	 */
	private String[] mainMenuLabels = new String[] {
			Messages.get("MENU_GOTO_ITEM"), //
			Messages.get("CMD_SELECT"), //
			Messages.get("MENU_SEARCH_AGAIN"), //
			Messages.get("MENU_NEW_SEARCH"), //
			Messages.get("MENU_ADVS_OPTIONS"), //
			Messages.get("MENU_GOTO"), //
			Messages.get("MENU_SETTINGS"), //
			Messages.get("MENU_HELP"), //
			Messages.get("MENU_ABOUT"), //
			Messages.get("MENU_EXIT"), //
	};

	/**
	 * Ids 500 to 503 in onItemChanged follow this order: hot items, search, account, alerts.
	 */
	private String[] gotoMenuLabels = new String[] {
			Messages.get("MENU_GOTO_HOTITEMS"), //
			Messages.get("MENU_GOTO_SEARCH"), //
			Messages.get("MENU_GOTO_MYEBAY"), //
			Messages.get("MENU_GOTO_ALERTS"), //
	};

	private String query = "";
	/**
	 * Page numbers start at 1. The Previous link appears only above page 1, and UP in keyPressed
	 * decrements only while the page is above 1.
	 */
	private int page = 1;
	private String title = "";
	private String pendingSubtitle = null;
	/**
	 * Number of articles on the current page. It is compared with AppSettings.pageLimit to decide
	 * whether a following page may exist.
	 */
	private int itemCount = 0;
	private Object[] arguments = null;
	
	public ResultListener listener = null;

	private TextItem loadingIndicator = null;
	
	/**
	 * The value "-" means no category filter, and the categoryID parameter is then left out of the
	 * request URL.
	 */
	private String categoryId = "-";
	private String sortBy = "-";
	private String showOnly = "-";
	private String extraOption = "-";
	
	public SearchResultsList(Object[] arguments) {
		super("", -1, false);
		
		this.arguments = arguments;
		
		// Arguments are read by position. A cast failure on any entry ends parsing at that point,
		// leaving later fields at their defaults and skipping the title fallback below.
		try {
			if (arguments.length > 0) {
				title = (String)arguments[0];
			}
			if (arguments.length > 1) {
				query = (String)arguments[1];
			}
			if (arguments.length > 2) {
				pageSize = ((Integer)arguments[2]).intValue();		
			}
			
			if (arguments.length > 3) 
				categoryId = (String)arguments[3];
			if (arguments.length > 4)
				sortBy = (String)arguments[4];
			if (arguments.length > 5) 
				showOnly = (String)arguments[5];
			if (arguments.length > 6) 
				extraOption = (String)arguments[6];
			
			// An empty title falls back to the query text, so the screen shows what was searched
			// for.
			if (title.length() <= 0) {
				title = query;
			}
		} catch (Exception x) {}
		
		// A non-null cache means results were already fetched, so count and page come from it, and
		// loadSearchResults skips the request.
		if (AppSettings.articles != null) {
			itemCount = AppSettings.articles.length;
			page = AppSettings.articlesPage;
		}

		setTitle(title);
		addMenu(menuId, mainMenuLabels);	
		addMenu(gotoMenuLabels, 5);
		addMenu(extraMenuId, -3);

		midlet.setHandler(this);
	}

	
	public void loadSearchResults() { 
		// Skip if already loaded
		if (loaded == true) 
			return;
		
		// Reset here because handleEvent sets it when the loading dialog is dismissed. Each later
		// stage checks it and stops adding widgets or switching screens.
		cancelled = false;

		thumbnails = null;
		
        try 
        {
            // Only an empty cache triggers a request; otherwise the stored articles are laid out
            // again.
            if (AppSettings.articles == null) {

            	// Start loading dialog
            	showLoading(Messages.get("LOADING_SEARCH_TITLE"), 
            			Messages.get("LOADING_SEARCH_SUBTITLE"), 
            			" \"" + title + "\"", 
            			Messages.get("LOADING_SEARCH_INFO"), 5, true);
            	
                // Build the search request URL
	          	String url = 
                    AppSettings.baseUrl + "searchItem.do?appID=" + AppSettings.appId + "&query=" + HttpRequest.encode(query) +
                      "&limit=" + AppSettings.pageLimit + "&page=" + String.valueOf(page) + "&width=" + AppSettings.imageWidth ;
                      		
	            // Each step appends one parameter. Empty price or end-time settings are sent as 0
	            // rather than left out, so a minPrice of "" gives &minprice=0, while a categoryId
	            // of "-" drops categoryID entirely.
	            String urlCat 		= url + (this.categoryId.equals("-") ? "" : "&categoryID=" + this.categoryId);
	        	String urlMinPrice 	= urlCat  + (AppSettings.minPrice.length() > 0 
	        			? "&minprice=" + HttpRequest.encode(formatPrice(AppSettings.minPrice)) : "&minprice=0");
	        	String urlMaxPrice 	= urlMinPrice + (AppSettings.maxPrice.length() > 0
	        			? "&maxprice=" + HttpRequest.encode(formatPrice(AppSettings.maxPrice))
	        					: "&maxprice=0");
	        	String urlEndsIn 	= urlMaxPrice + (AppSettings.endsIn.length() > 0
	        			? "&endsin=" + HttpRequest.encode(AppSettings.endsIn)
	        					: "&endsin=0");
	        	String urlSortBy 	= urlEndsIn + "&sortby=" + AppSettings.sortOption;         	

	        	
	        	// The response is read in a fixed order: an int status, then thumbnail data, then
	        	// the text fields.
	        	startRequest(urlSortBy + "&showonly=" + AppSettings.showOnlyOption);

	        	// Non-zero status: skip the remaining response and stop
	        	if (request.openDataInput().readInt() != 0) {
	          		// On a non-zero status, a second int and the text fields are still consumed
	          		// before returning.
	          		request.openDataInput().readInt();
	          		request.readFields();

	          		return;
	          	}

	        	// The query is saved only after a zero status.
	        	saveQuery(query);
	        	
	            thumbnails = readThumbnails(request.openDataInput());
	            itemCount = thumbnails.length;
	              
	            String[] fields = request.readFields();
	            
	            // The last field holds the total match count, parsed as a short. A non-numeric
	            // value or one outside -32768..32767 throws, and the catch below then shows an
	            // error.
	            short totalCount = Short.parseShort(fields[fields.length - 1]);
	            setTotalCount(totalCount);
	            
	            AppSettings.articles = new Article[itemCount];
	            AppSettings.articlesPage = page;
	              
	            // Field i and thumbnails[i] belong to the same article, so fields must hold at
	            // least itemCount entries.
	            for (int i = 0; i < AppSettings.articles.length; i++) {
	            	AppSettings.articles[i] = new Article(fields[i], (short)1);
	            }
	              
	            // assign thumbnails
	            for (int i = 0; i < itemCount; i++) {
	            	AppSettings.articles[i].setImageData(thumbnails[i]);
	            }

	            thumbnailCache = null;
            }

            // continue page loading
            if (!cancelled)
            	loadItemsPage();

            if (!cancelled)
                midlet.showScreen(this);
            
            if (!cancelled)
                EbayMain.currentList = this;
            
            // Set initial focus
            layoutFocus();
            
            // Restores the index saved by saveNavigationState, but only indices above 0. An index
            // beyond the rebuilt list is swallowed by the catch.
            if (getItems() != null && AppSettings.savedIndex > 0 && !getItems().isEmpty()) {
	    		try {
            		focusWidget((Widget)getItems().elementAt(AppSettings.savedIndex));
	    		} catch (Throwable x) {
	    		}
	    	}

            if (!cancelled)
            	finishLoading();
        }
        catch (Throwable x) {        	
        	// A cancelled load ends silently; any other failure is reported through showError.
        	if (cancelled) {
        		// Don't notify user of, well, user cancelled operation
        		return;
        	}

            showError(x);
            return;
        }
        finally 
        {
            // Runs on every exit, including the early return on a non-zero status and the error
            // path. So loaded is true afterwards and repeated calls return at once.
            AppSettings.searching = false;
            loaded = true; 
            hideLoading();

            thumbnails = null;
        }
	}


	/**
	 * Adds header, footer, a Previous link above page 1, one result per cached article, then Next
	 * when the page is full. For example, with pageLimit 20, 20 articles show Next but 19 do not.
	 * If cancelled is set, the loop stops and keeps the entries added so far.
	 */
	private void loadItemsPage() throws Throwable {
    	if (AppSettings.articles == null)
    		return;

		setLoadingWidget(new WaitScreen(0, 0, 0));
    	
		if (headerWidget != null)
			addWidget(headerWidget);

		if (footerWidget != null)
			addWidget(footerWidget);
		
        // Add "Previous" link if applicable
		if (page > 1) {
            addPreviousLink();
		}

        // Add one entry per article
		for (int i = 0; i < AppSettings.articles.length; i++) {
			// Check if operation was cancelled
			if (cancelled)
				return;
			
			// Add item
			addResult(AppSettings.articles[i], false);
		}

		// If article list is max page size, show "Next" link
		if (AppSettings.articles.length == AppSettings.pageLimit) {
			// Show "Next" link
			addNextLink();
		}
	}


	/**
	 * Event 4000 flags the load as cancelled, so loadSearchResults and loadItemsPage stop at their
	 * next check. It also cancels the pending load through the MIDlet.
	 */
	public void handleEvent(int eventId) {
		// Loading dialog cancelled
		if (eventId == 4000) {
			cancelled = true;
			midlet.cancelLoad();
			hideLoading();
		}
		refreshScreen();
	}

	
	/**
	 * Stores the focused index and scroll offset in AppSettings, where loadSearchResults reads the
	 * index back when the list is rebuilt.
	 */
	private void saveNavigationState() {
		AppSettings.savedIndex = currentIndex;
    	AppSettings.savedScrollOffset = scrollOffset;	
	}
	
	// Handle event
	public void handleAction(Widget widget) {
		if (widget == null) 
			return;
		
		// A WaitScreen with text id 2000 carries an item's text. Activating it saves navigation
		// state, pushes the arguments and opens screen 23 with that text.
		if (widget instanceof WaitScreen && widget.getTextId() == 2000) {
			// Save Navigation state
			saveNavigationState();
			
	        String item = widget.getText();
			EbayMain.screenStack.push(arguments);
			midlet.showScreen(23, new Object[] { "details", item, new Integer(17), null });
			return;
		}		
		if (widget.getTextId() == backId) {
			// Cancel pending request if any
			clearPending();
			refreshScreen();
			return;
		}
		super.handleAction(widget);
	}
	
	
	// Generic event handler
	public void onItemChanged(Widget widget) {
		if (widget == null) 
			return;
		
		// The options, settings, help and about cases save navigation state and push the
		// arguments. The cases that leave for other screens call clearPending first.
		switch (widget.getTextId()) {
			// Go to item / select: same as pressing fire
			case 0:
			case 1:
				// Re-sent as a FIRE key, so selection runs through keyPressed and the parent's
				// handling.
				keyPressed(getKeyCode(Canvas.FIRE));
				break;
				
			// Search again
			case 2:
				clearPending();
				relayout();
				break;
			
			// New Search
			case 3:
				clearPending();
				midlet.showScreen(1, new Object[] { null });
				break;				
			
			// Search options
			case 4:
				// Save navigation state
				saveNavigationState();
				EbayMain.screenStack.push(arguments);
				midlet.showScreen(82, new Object[] { 
					new Integer(17), title, new Integer(1), 
					new Integer(pageSize)});
				break;			
			
			// Settings
			case 6:
				// Save navigation state
				saveNavigationState();
				
				EbayMain.screenStack.push(arguments);
				midlet.showScreen(10, new Object[] { new Integer(17), new Short((short)0) });
				break;
			
			// Help
			case 7:
				// Save navigation state
				saveNavigationState();
				EbayMain.screenStack.push(arguments);
				midlet.showScreen(99, new Object[] { new Integer(17), new Short((short)3) });
				break;			
			
			// About
			case 8:
				// Save navigation state
				saveNavigationState();
				EbayMain.screenStack.push(arguments);
				midlet.showScreen(99, new Object[] { new Integer(17), new Short((short)7) });
				break;	
			
			case 9:
				// Exit
				exitApp(Messages.get("TEXT_EXIT_CLIENT"));				
				break;
			
			// Go to: hot items
			case 500:
				clearPending();
				midlet.showScreen(0, new Object[] { null });
				break;
			
			// Go to: search
			case 501:
				clearPending();
				midlet.showScreen(1, new Object[] { null });
				break;
			
			// Go to: my account
			case 502:
				clearPending();
				midlet.showScreen(2, new Object[] { null });
				break;
				
			// Go to: alerts
			case 503:
				clearPending();
				midlet.showScreen(3, new Object[] { null });
				break;
		}
	}

	
	/**
	 * Keys are ignored until the first load has finished. While the menu is open, every key goes
	 * to the menu.
	 */
	public void keyPressed(int keyCode) {
		if (loaded == false)
			return;
		
		int action = 0;
		
		try {
			// getGameAction throws for key codes that are not valid. action then stays 0, which
			// matches neither DOWN nor UP.
			action = getGameAction(keyCode);
		} catch (Throwable x) {
		}
		
		if (menu.isOpen()) {
			menu.forwardKey(keyCode);
			return;
		}
		
		Widget focusedWidget = getFocusedWidget();
		
		if (focusedWidget != null) {
			// Check soft keys
			if (keyCode == AppSettings.rightSoftKey) {
				super.keyPressed(keyCode);

				// Set anchor
				if (menu != null) {
					// The parent handles the right soft key first. The menu's anchor and highlight
					// style then depend on whether the focused widget is a GridPanel2.
					if (focusedWidget instanceof GridPanel2) {
						menu.setAnchor(0);
						menu.setHighlightStyle(1);
					}
					else {
						menu.setAnchor(1);
						menu.setHighlightStyle(0);
					}
				}
				return;
			}
			
			if (focusedWidget instanceof GridPanel2) {
				int id = focusedWidget.getTextId();
				
				// DOWN on the Next link advances only when the page is full; for example, 20 items
				// with pageLimit 20 moves page 3 to 4. UP on Previous goes back only above page 1.
				// Any other key falls through to the parent.
				switch (action) {
					case Canvas.DOWN:
						if (id == nextId) {
                            if (itemCount == AppSettings.pageLimit) {
                                page++;
                                relayout();
                                return;
                            }
						}
						break;
						
					case Canvas.UP:
						if (id == prevId && page > 1) {
                            page--;
                            relayout();
                            return;
						}
						break;
				}
			}
		}

		// Handle arrow key event by parent
		super.keyPressed(keyCode);
	}
	
	
	/**
	 * Every rebuild first clears pending work via clearPending.
	 */
	public void relayout() {
		clearPending();
		super.relayout();
	}
}
