package com.elbebex.auth.assit;

import android.content.Context;

/** 按名称查找宿主应用的资源，SDK不带自己的R类 */
public final class ResourceResolver {

    /**
     * @return the resource's id in the context's package, or 0 when it has none of that name
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
