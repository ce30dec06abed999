package cn.cyvinex.sing.abs;

/**
 * Abstract Pagination Request
 */
public class ZMLoadMoreRequest extends ZMBaseRequest {

    /**
     * every time the number of request data
     */
    public int count = 20;
    /**
     * The beginning position of the list, the end position is equal to start + count
     */
    public int start;

}
