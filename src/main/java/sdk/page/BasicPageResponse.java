/*
 * Response shape for paged endpoints, carrying one page of T items in data.
 */
package sdk.page;

import com.uz24.immigration.api.response.BaseResponse;

import java.util.List;

/**
 * 分页接口的返回：data 为这一页的列表
 */
public class BasicPageResponse<T> extends BaseResponse {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
