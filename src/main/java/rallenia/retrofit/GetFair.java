package rallenia.retrofit;

/**
 * Reply of ApiInterface.ralleniaFair: the error flag and the estimated prices for the source and
 * destination stations.
 */
public class GetFair {
    private boolean error;
    private EstimatedData data;
}
