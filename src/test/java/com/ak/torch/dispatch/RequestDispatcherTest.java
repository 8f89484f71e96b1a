/*
 * Checks RequestDispatcher's checks on its key and value, and RequestChain's guards on how often a
 * step may proceed and where the index may start. Both tests compare the Response's error code
 * with ErrorCodeEnum values rather than with raw numbers.
 */
package com.ak.torch.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ak.torch.core.services.datacenter.response.ErrorCodeEnum;
import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.dispatch.chain.RequestChain;
import com.ak.torch.dispatch.handler.ParamHandler;
import com.ak.torch.dispatch.handler.RequestHandler;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class RequestDispatcherTest {

    @Test
    public void dispatchChecksKeyAndValue() {
        // An empty key with a value gives KEY_EMPTY, and a key with a null value gives
        // VALUE_EMPTY. Only the third call, with both filled in and an empty int array, must
        // succeed.
        assertEquals(ErrorCodeEnum.KEY_EMPTY.getCode(), RequestDispatcher.dispatch("", "v", new int[0]).getErrCode());
        assertEquals(ErrorCodeEnum.VALUE_EMPTY.getCode(), RequestDispatcher.dispatch("k", null, new int[0]).getErrCode());
        assertTrue(RequestDispatcher.dispatch("k", "v", new int[0]).isSuccess());
    }

    @Test
    public void stepRunTwiceAndIndexPastEndFail() {
        // This handler calls proceed twice on the same chain. The first call must succeed, and the
        // second is the one whose result the test expects to be DO_SIZE_ERROR.
        RequestHandler twice = chain -> {
            assertTrue(chain.proceed(chain.getArgs()).isSuccess());
            return chain.proceed(chain.getArgs());
        };
        List<RequestHandler> handlers = Arrays.asList(twice, new ParamHandler());
        RequestArgs args = RequestArgs.of("k", "v", new int[0]);
        // Starting at index 0 runs the twice handler first. Starting at index 2 is past the end of
        // the two-handler list, and the test expects LIST_INDEX_ERROR.
        Response r = new RequestChain(args, handlers, 0, 0).proceed(args);
        assertEquals(ErrorCodeEnum.DO_SIZE_ERROR.getCode(), r.getErrCode());
        r = new RequestChain(args, handlers, 2, 0).proceed(args);
        assertEquals(ErrorCodeEnum.LIST_INDEX_ERROR.getCode(), r.getErrCode());
    }
}
