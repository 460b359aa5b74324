package app.dialog;

import java.util.List;

import com.google.gson.reflect.TypeToken;

// Captures the generic list type used to parse the dialog's JSON argument.
public final class ListItemsType extends TypeToken<List<? extends ListBottomSheetDialog.ListItem>> {}
