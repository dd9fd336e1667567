package quang.groupwarewidget.model.todo;

import java.io.Serializable;

/**
 * The widget's saved to-do list (CoreModel.loadFromFile reads one back from its file). Its rows
 * come with the widget part.
 */
public class TodoListModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
