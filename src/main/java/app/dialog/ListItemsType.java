package app.dialog;

import java.util.List;

import l2.a_2;

// Captures the generic list type used to parse the dialog's JSON argument.
public final class ListItemsType extends a_2<List<? extends ListBottomSheetDialog.ListItem>> {}
