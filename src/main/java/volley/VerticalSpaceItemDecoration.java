package volley;

/**
 * Puts the given space, in pixels, under every item of a vertical RecyclerView.
 */
public class VerticalSpaceItemDecoration extends rallenia.VerticalSpaceItemDecoration {

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        super(0, 0, 0, verticalSpaceHeight);
    }
}
