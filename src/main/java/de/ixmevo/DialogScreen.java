package de.ixmevo;

import de.dranorex.gui.Screen;
import de.dranorex.gui.TextItem;

/**
 * Meldungsdialog: Titel, Untertitel, Meldung und Schwere;
 * zurueck fuehrt zum uebergebenen Screen.
 * Parameter: {Titel, Untertitel, Meldung, Schwere, Ladedialog (null = Meldung,
 * TRUE = abbrechbar, FALSE = nicht abbrechbar), Screen fuer zurueck}
 */
public class DialogScreen extends BaseScreen
{
	/** Farbe des Untertitels je Schwere */
	private static final int[] severityColors = {0x808080, 0x336699, 0x339933, 0xCC0000, 0xCC6600, 0x336699};

	private Object[] params;

	public DialogScreen(Object[] params)
	{
		super((String) params[0], -1, false);
		this.params = params;
		int severity = ((Integer) params[3]).intValue();
		// Any severity indexes severityColors after clamping to 0..5: 7 uses index 5 and -2 uses
		// index 0.
		addWidget(new TextItem((String) params[1], 0xFFFFFF, severityColors[Math.min(Math.max(severity, 0), 5)],
			2, 2, headerFont, contentWidth), itemMargin, 5);
		addWidget(new TextItem((String) params[2], 0, -1, bodyFont, contentWidth), itemMargin, 5);
		// A loading dialog that cannot be cancelled (FALSE) gets an empty label instead of
		// backCommand.
		addCommand(Boolean.FALSE.equals(params[4]) ? "" : backCommand, -3);
	}

	public boolean isLoading()
	{
		return params[4] != null;
	}

	public void handleBack(int keyCode)
	{
		// FALSE blocks back entirely. Only a cancellable loading dialog (TRUE) sends 4000 to the
		// handler before leaving.
		if (Boolean.FALSE.equals(params[4]))
			return;
		if (params[4] != null && midlet.handler != null)
			midlet.handler.handleEvent(4000);
		// Without a screen in params[5], back leads to screen 1, the search.
		if (params[5] != null)
			midlet.showScreen((Screen) params[5]);
		else
			midlet.showScreen(1, null);
	}
}
