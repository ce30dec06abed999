/*
 * Stand-in for the RuiDong editor SDK's VisualFilterInterface (the SDK is not served).
 */
package com.rd.vecore.models;

import com.rd.vecore.exception.InvalidArgumentException;

import java.util.List;

public interface VisualFilterInterface {
    void changeFilterList(List<VisualFilterConfig> filters) throws InvalidArgumentException;

    void changeFilter(int filterId, float... values) throws InvalidArgumentException;

    void changeFilter(VisualFilterConfig filter) throws InvalidArgumentException;

    List<VisualFilterConfig> getFilterList();
}
