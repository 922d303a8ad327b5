/*
 * Keeps a stack of LCDUI screens in step with the display and maps commands and list entries to
 * integer action codes. createCommand and createMenu store actions in two hashtables, and
 * addCommands routes each displayable's events to the shared instance. handleCommand looks up the
 * selected list entry's action first, then the whole list's, then the command's, and acts on codes
 * -101 and -100 itself. cleanup empties the stack.
 */
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public abstract class MenuScreens
extends DisplayUtil {
    public static Image[] images;
    public static Command backCommand;
    public static Command exitCommand;
    public static Command okCommand;
    public static String[] strings;
    public static short[][] menuData;
    public static int menuIndex;
    public static int background = 0;
    public static int foreground = 16777215;
    private static final Stack screenStack = new Stack();
    private static final Hashtable commandActions = new Hashtable();
    private static final Hashtable listActions = new Hashtable();

    public static Displayable popScreen(Alert result) {
        // At least two entries are needed, so that one screen remains after the pop to be shown.
        if (MenuScreens.screenStack.size() >= 2) {
            MenuScreens.screenStack.pop();
            Displayable screen = (Displayable)MenuScreens.screenStack.peek();
            DisplayUtil.show(screen);
            return screen;
        }
        return null;
    }

    public static void popUntil(Alert result, Displayable popTo, boolean discard) {
        if (MenuScreens.screenStack.empty()) return;
        // search gives popTo's 1-based depth, so index counts popTo and every screen under the
        // top; with the separate pop of the top, popTo itself comes off too and the closing
        // pushScreen puts it back. If popTo is absent, search returns -1 and only the top is
        // popped.
        int index = MenuScreens.screenStack.search(popTo) - 1;
        Displayable discarded = (Displayable)MenuScreens.screenStack.pop();
        while (index > 0) {
            MenuScreens.screenStack.pop();
            --index;
        }
        // Without discard, the old top is put back beneath popTo.
        if (!discard) {
            MenuScreens.screenStack.push(discarded);
        }
        MenuScreens.pushScreen(null, popTo, true);
    }

    public static void pushScreen(Alert result, Displayable screen, boolean push) {
        Displayable current = null;
        if (!MenuScreens.screenStack.empty()) {
            current = (Displayable)MenuScreens.screenStack.peek();
        }
        if (screen == null) {
            // A null screen re-shows whatever is on the display, without touching the stack.
            screen = DisplayUtil.currentScreen();
        } else {
            // A screen is pushed only when it differs from the top and is not a timed Alert, so
            // showing the same screen twice adds no duplicate and timed alerts leave nothing
            // behind.
            boolean newScreen = current == null || current != screen;
            boolean alert = screen instanceof Alert && ((Alert)screen).getTimeout() != Alert.FOREVER;
            if (push && newScreen && !alert) {
                MenuScreens.screenStack.push(screen);
            }
        }
        if (result == null) {
            DisplayUtil.show(screen);
        } else {
            DisplayUtil.show(result, screen);
        }
    }

    public static Command createCommand(int labelIndex, int type, int priority, int action) {
        Command cmd = new Command(strings[labelIndex], type, priority);
        commandActions.put(cmd, new Integer(action));
        return cmd;
    }

    public final void handleCommand(Command command, Displayable target) {
        Object action = null;
        if (command == List.SELECT_COMMAND && target != null && target instanceof List) {
            List list = (List)target;
            int idx = list.getSelectedIndex();
            // Per-entry keys are the list's string form, "#" and the index; the per-entry action
            // wins over one stored for the whole list.
            if ((action = MenuScreens.listActions.get(list + "#" + idx)) == null) {
                action = MenuScreens.listActions.get(list);
            }
        }
        if (action == null && command != null) {
            action = MenuScreens.commandActions.get(command);
        }
        if (action == null) return;
        // The stored value is an Integer; codes other than these two do nothing here.
        switch ((Integer)action) {
            case -101: {
                MenuScreens.popScreen(null);
                break;
            }
            case -100: {
                instance.notifyDestroyed();
                break;
            }
        }
    }

    public static void addCommands(Displayable d, Command primary, Command secondary) {
        d.setCommandListener(instance);
        if (primary != null) {
            d.addCommand(primary);
        }
        if (secondary != null) {
            d.addCommand(secondary);
        }
    }

    public static void insertItem(List menu, int index, short[] entry) {
        Image img = null;
        // An entry's image index is at [3], and a negative value means the item gets no image.
        if (entry[3] >= 0) {
            img = MenuScreens.images[entry[3]];
        }
        menu.insert(index, MenuScreens.strings[entry[1]], img);
    }

    public static List createMenu(String title, int type, int screen, Command exit) {
        List menu = new List(title, List.IMPLICIT);
        int index = 0;
        for (int i = 0; i < MenuScreens.menuData.length; ++i) {
            short[] entry = MenuScreens.menuData[i];
            short action = entry[2];
            // Only entries whose field 0 is zero go into this menu.
            if (entry[0] != 0) continue;
            // An entry with action 2 is not shown; its position in menuData is kept in menuIndex
            // instead.
            if (action == 2) {
                MenuScreens.menuIndex = i;
                continue;
            }
            MenuScreens.insertItem(menu, index, entry);
            // Action 0 registers nothing, so selecting such an item falls back to the list or
            // command lookup.
            if (action != 0) {
                MenuScreens.listActions.put(menu + "#" + index, new Integer(action));
            }
            ++index;
        }
        MenuScreens.addCommands(menu, exit, null);
        return menu;
    }

    public static Displayable createForm(int labelIndex, String body) {
        Form form = new Form(MenuScreens.strings[labelIndex]);
        String raw = DisplayUtil.loadText(body);
        // When loadText returns null, the form is created with no body text.
        if (raw != null) {
            form.append(raw);
        }
        MenuScreens.addCommands(form, backCommand, null);
        return form;
    }

    protected void cleanup() {
        screenStack.removeAllElements();
        super.cleanup();
    }
}
