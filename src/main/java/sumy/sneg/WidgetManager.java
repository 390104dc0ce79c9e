package sumy.sneg;

import android.net.Uri;
import android.provider.BaseColumns;

public class WidgetManager {
	/**
	 * Column names and URI for a widget list; the projection order must match GRAFF_ID_INDEX and
	 * WIDGET_NAME_INDEX.
	 */
	public static class WidgetColumns implements BaseColumns {
		/**
		 * ключ URI получения списка виджетов
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://sumy.sneg.workorg.workorgwidgetprovider/widgets");

		/**
		 * Табличка, на которую мы будем ссылаться для получения списка виджетов
		 */
		public static final String WIDGETS_TABLE = "widgets";
		public static final String WIDGET_NAME = "widgetname";
		public final static String _ID = "_id";
		/**
		 * сортировка виджетов по умолчанию
		 */
		public final static String DEFAULT_SORT_ORDER = _ID + " ASC";
		/**
		 * Проекция колонок: которые выберутся для получения виджетов
		 */
		static final String[] GRAFF_QUERY_COLUMNS = new String[] { _ID,
			WIDGET_NAME};

		/**
		 * Positions in GRAFF_QUERY_COLUMNS: 0 is _id, 1 is the widget name.
		 */
		public final static int GRAFF_ID_INDEX = 0;
		public final static int WIDGET_NAME_INDEX = 1;
	}
}
