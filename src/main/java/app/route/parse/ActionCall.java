/*
 * Turns the semicolon-separated "name" string of a JSON object into ActionCall objects, and handle
 * carries out "tid" actions. parseList splits the string with splitItems and keeps only entries
 * whose ActionType is not None. parseArgs then pulls the quoted arguments of each kept entry.
 * handle saves a key and value through TidStore when the arguments fit.
 */
package app.route.parse;

import android.text.TextUtils;

import app.env.RuntimeEnvironment;
import app.store.TidStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActionCall {

    public ActionType type;
    public String name;
    public String[] args;

    public ActionCall(String name, ActionType type) {
        this.name = name;
        this.type = type;
    }

    public static List<ActionCall> parseList(JSONObject obj) {
        List<ActionCall> actions = new ArrayList<>();
        if (obj == null)
            return actions;

        // A missing or empty "name" becomes "", which splitItems turns into null, so the result is
        // an empty list.
        String[] items = splitItems(obj.optString("name", ""));
        if (items == null)
            return actions;
        for (int i = 0; i < items.length; i++) {
            ActionType type = ActionType.fromName(items[i]);
            if (type == ActionType.None)
                continue;
            // The full entry text, arguments included, is kept as the action name.
            ActionCall act = new ActionCall(items[i], type);
            act.args = parseArgs(items[i]);
            actions.add(act);
        }
        return actions;
    }


    /** Extracts the quoted, comma separated arguments between the outer parentheses. */
    public static String[] parseArgs(String name) {
        List<String> args = new ArrayList<>();
        // For set('tid', 'k', 'v') the content 'tid', 'k', 'v' splits into 'tid, k and v';
        // trimming and removing the quotes gives tid, k, v.
        int n = name.indexOf('(');
        int m = name.lastIndexOf(')');
        if (n != -1 && m != -1 && m > n) {
            String content = name.substring(n + 1, m);
            // A limit of -1 keeps trailing empty pieces, and f() yields one empty argument.
            // Without matching parentheses the method returns null.
            String[] array = content.split("' *, *'", -1);
            for (String it : array) {
                it = it.trim();
                it = it.replaceAll("'", "");
                it = it.replaceAll("\"", "");
                args.add(it);
            }
            String[] ret = args.toArray(new String[0]);
            return ret;
        }
        return null;
    }

    public static String[] splitItems(String content) {
        return !TextUtils.isEmpty(content) ? content.split(";") : null;
    }

    public ActionType getType() {
        return type;
    }

    public String[] getArgs() {
        return args;
    }

    /**
     * Acts only on exactly three arguments where the first is "tid" and the other two are
     * non-empty. These are passed in order to TidStore.save. An action without arguments is
     * ignored.
     */
    public static void handle(ActionCall act) {
        // args is null when the entry had no parentheses, so such actions are skipped here.
        String[] args = act.getArgs();
        if (args == null || args.length != 3)
            return;
        if (TextUtils.equals("tid", args[0])) {
            TidStore store = TidStore.getInstance(RuntimeEnvironment.getInstance().getContext());
            if (TextUtils.isEmpty(args[1]) || TextUtils.isEmpty(args[2]))
                return;
            store.save(args[1], args[2]);
        }
    }

}
