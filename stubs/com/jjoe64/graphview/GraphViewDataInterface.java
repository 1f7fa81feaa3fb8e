// Stand-in for GraphView 3.x's com.jjoe64.graphview.GraphViewDataInterface (GraphView 3.x is not served; Maven
// Central's 4.x has another API): one data point.
package com.jjoe64.graphview;

public interface GraphViewDataInterface {
    double getX();

    double getY();
}
