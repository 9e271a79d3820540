// Stand-in for com.bumptech.glide.request.RequestOptions: a standalone set of load options.
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}
