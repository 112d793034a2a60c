// Stand-in for WheelView (not served): told the index a wheel settled on (OnItemSelectedListener).
package c.e.c;

public interface b_2 {

    void a(int index);
}
