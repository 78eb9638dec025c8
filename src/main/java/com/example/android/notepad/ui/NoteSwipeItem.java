package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.ToDoListAdapter;
import com.example.android.notepad.ToDoRecyclerView;
import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.widget.SwipeLayout;
import com.hihonor.notepad.R;

/**
 * swipe item for operate more than one item
 */
public class NoteSwipeItem extends SwipeLayout {
    /**
     * Vertical movement in pixels beyond which a press no longer counts as a tap and the cover is
     * cleared.
     */
    private static final int PIXEL_FACTOR_MODE = 10;

    private static final String TAG = "NoteSwipeItem";

    /**
     * Raw y at ACTION_DOWN, compared against each move's raw y.
     */
    private int downY;

    private View gridPressedCover;

    private boolean isItemLongClicked;

    private View listPressedCover;

    /**
     * Set only when the cover was coloured for an ordinary press; dealActionMoveEvent clears the
     * cover once and then resets the flag.
     */
    private boolean pressedCoverShown;

    private View todoPressedCover;

    private int mPosition;

    /**
     * Horizontal offset set from outside; any non-zero value counts as movement that clears the
     * cover.
     */
    private int leftOffset = 0;

    /**
     * Container kinds passed to updatePressedCover; any other value is logged as an error.
     */
    private int LIST_TYPE = 1;

    private int TODO_TYPE = 2;

    public NoteSwipeItem(Context context) {
        super(context);
    }

    public NoteSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void dealActionDownEvent(MotionEvent event) {
        downY = (int) event.getRawY();
        // List rows take the cover colour from the list adapter's state and long-click flag.
        if (getParent() instanceof NoteRecyclerListView) {
            RecyclerView.Adapter adapter = ((NoteRecyclerListView) getParent()).getCurrentContentAdapter();
            if (adapter != null && adapter instanceof NotesAdapter) {
                NotesAdapter listAdapter = (NotesAdapter) adapter;
                updatePressedCover(LIST_TYPE, listAdapter.getState(),
                        listAdapter.isLongClicked());
            }
        }

        if (getParent() instanceof NoteRecyclerGridView) {
            RecyclerView.Adapter adapter = ((NoteRecyclerGridView) getParent()).getCurrentContentAdapter();
            if (adapter != null && adapter instanceof NotesAdapter) {
                NotesAdapter gvAdapter = (NotesAdapter) adapter;
                if (gridPressedCover == null) {
                    gridPressedCover = findViewById(R.id.grid_view_pressed_cover);
                }
                if (gridPressedCover != null) {
                    // In grid long-click mode no cover is drawn; otherwise the cover is coloured
                    // and marked shown.
                    if (gvAdapter.isGridLongClicked()) {
                        gridPressedCover.setBackground(null);
                    } else {
                        gridPressedCover.setBackgroundColor(getContext().getResources().getColor(R.color.
                                color_list_pressed_bg));
                        pressedCoverShown = true;
                    }
                }
            }
        }
        if (getParent() != null && getParent().getParent() != null &&
                getParent().getParent().getParent() instanceof ToDoRecyclerView) {
            ToDoRecyclerView todoRecyclerView = (ToDoRecyclerView) getParent().getParent().getParent();
            ToDoListAdapter adapter = todoRecyclerView.getCurrentContentAdapter();
            if (adapter != null) {
                updatePressedCover(TODO_TYPE, adapter.getState(),
                        adapter.isLongClicked());
            }
        }
    }

    private void dealActionMoveEvent(MotionEvent event) {
        int rawY = (int) event.getRawY();
        // The cover is cleared once the finger drifts or the row has a left offset, but only if it
        // was shown for an ordinary press.
        if ((Math.abs(leftOffset) > 0 || Math.abs(rawY - downY) > PIXEL_FACTOR_MODE)
                && pressedCoverShown) {
            if (getParent() != null
                    && getParent() instanceof NoteRecyclerListView) {
                if (listPressedCover == null) {
                    listPressedCover = findViewById(R.id.list_view_pressed_cover);
                }

                if (listPressedCover != null) {
                    listPressedCover.setBackground(null);
                }
            }

            if (getParent() != null
                    && getParent() instanceof NoteRecyclerGridView) {
                if (gridPressedCover == null) {
                    gridPressedCover = findViewById(R.id.grid_view_pressed_cover);
                }

                if (gridPressedCover != null) {
                    gridPressedCover.setBackground(null);
                }
            }
            boolean isInTodoList = getParent() != null && getParent().getParent()
                    != null && getParent().getParent().getParent() instanceof ToDoRecyclerView;

            if (isInTodoList) {
                if (todoPressedCover == null) {
                    todoPressedCover =
                            findViewById(R.id.todo_list_view_pressed_cover);
                }
                if (todoPressedCover != null) {
                    todoPressedCover.setBackground(null);
                }
            }
            pressedCoverShown = false;
        }
    }

    private void dealActionUpAndCanCel(MotionEvent event) {
        // Up and cancel clear whichever cover matches the container, even when pressedCoverShown
        // is false.
        if (getParent() != null
                && getParent() instanceof NoteRecyclerListView) {
            if (listPressedCover == null) {
                listPressedCover = findViewById(R.id.list_view_pressed_cover);
            }

            if (listPressedCover != null) {
                listPressedCover.setBackground(null);
            }
        }

        if (getParent() != null
                && getParent() instanceof NoteRecyclerGridView) {
            if (gridPressedCover == null) {
                gridPressedCover = findViewById(R.id.grid_view_pressed_cover);
            }

            if (gridPressedCover != null) {
                gridPressedCover.setBackground(null);
            }
        }

        boolean isInTodoList = getParent() != null && getParent().getParent()
                != null && getParent().getParent().getParent() instanceof ToDoRecyclerView;

        if (isInTodoList) {
            if (todoPressedCover == null) {
                todoPressedCover =
                        findViewById(R.id.todo_list_view_pressed_cover);
            }
            if (todoPressedCover != null) {
                todoPressedCover.setBackground(null);
            }
        }
    }

    /**
     * A state value of 3 always colours the cover without setting pressedCoverShown, so moves
     * leave it and only up or cancel clear it. Otherwise long-click mode removes the cover and an
     * ordinary press colours it.
     */
    private void updatePressedCover(int recyclerViewType, int entityType, boolean isLongClicked) {
        if (recyclerViewType == LIST_TYPE) {
            if (listPressedCover == null) {
                listPressedCover = findViewById(R.id.list_view_pressed_cover);
            }
            if (listPressedCover != null) {
                if (entityType == 3) {
                    listPressedCover.setBackgroundColor(getContext().getResources().getColor(R.color.
                            color_list_pressed_bg));
                } else {
                    if (isLongClicked) {
                        listPressedCover.setBackground(null);
                    } else {
                        listPressedCover.setBackgroundColor(getContext().getResources().getColor(R.color.
                                color_list_pressed_bg));
                        pressedCoverShown = true;
                    }
                }
            }
        } else if (recyclerViewType == TODO_TYPE) {
            if (todoPressedCover == null) {
                todoPressedCover = findViewById(R.id.todo_list_view_pressed_cover);
            }
            if (todoPressedCover != null) {
                if (entityType == 3) {
                    todoPressedCover.setBackgroundColor(getContext().getResources().getColor(R.color.
                            color_list_pressed_bg));
                } else {
                    if (isLongClicked) {
                        todoPressedCover.setBackground(null);
                    } else {
                        todoPressedCover.setBackgroundColor(getContext().getResources().getColor(R.color.
                                color_list_pressed_bg));
                        pressedCoverShown = true;
                    }
                }
            }
        } else {
            AppLogger.e(TAG, "Recycler View Type Error!");
        }
    }

    /**
     * Gets item position.
     *
     * @return the position
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Looks up the cover early when the parent is already known at inflate time; otherwise the
     * touch handlers look it up when first needed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getParent() instanceof NoteRecyclerGridView) {
            gridPressedCover = findViewById(R.id.grid_view_pressed_cover);
        }
        if (getParent() instanceof NoteRecyclerListView) {
            listPressedCover = findViewById(R.id.list_view_pressed_cover);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dealActionDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                dealActionMoveEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                dealActionUpAndCanCel(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                dealActionUpAndCanCel(event);
                break;
            default:
                break;
        }
        // Long-click mode comes from the list view or the to-do view; rows in any other container,
        // including the grid, count as not long-clicked.
        if (getParent() instanceof NoteRecyclerListView) {
            isItemLongClicked = ((NoteRecyclerListView) getParent()).getIsItemLongClicked();
        } else {
            if (getParent() != null && getParent().getParent() != null &&
                    getParent().getParent().getParent() instanceof ToDoRecyclerView) {
                ToDoRecyclerView todoRecyclerView = (ToDoRecyclerView) getParent().getParent().getParent();
                isItemLongClicked = todoRecyclerView.getIsItemLongClicked();
            } else {
                isItemLongClicked = false;
            }
        }
        // In long-click mode the event is consumed here and never reaches SwipeLayout, so the row
        // cannot swipe open.
        if (isItemLongClicked) {
            return true;
        }
        boolean isTouch = false;
        // An IllegalArgumentException from SwipeLayout is logged and the event is reported as
        // unhandled.
        try {
            isTouch = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "occur IllegalArgumentException");
        }
        return isTouch;
    }

    public void setLeftOffset(int offset) {
        leftOffset = offset;
    }

    /**
     * Position read by NoteRecyclerListView when a slide checks this row's checkbox.
     */
    public void setPosition(int position) {
        mPosition = position;
    }
}
