/*
 * Models a three-level address tree. Each ItemProvince holds an id, a name, a pid and NodesBeanX
 * children. Each NodesBeanX holds the same fields with NodesBean children, and NodesBean ends the
 * tree with an untyped nodes field. All three are getter/setter holders; only the top level plugs
 * into the wheel picker, by giving its name as the picker text.
 */
package com.jalrorel.mvp.model.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ItemProvince implements IPickerViewData {

    private int addressId;
    private String addressName;
    private int pid;
    private List<NodesBeanX> nodes;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public List<NodesBeanX> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodesBeanX> nodes) {
        this.nodes = nodes;
    }

    /**
     * Supplies addressName as the label the picker shows for this entry. Only the outer class
     * implements IPickerViewData, so the nested node classes offer no picker text through this
     * interface.
     */
    @Override
    public String getPickerViewText() {
        return addressName;
    }

    /**
     * Second tier, with the same fields as the outer class but children typed as NodesBean. Being
     * a static nested class, it keeps no link back to its parent ItemProvince.
     */
    public static class NodesBeanX {

        private int addressId;
        private String addressName;
        private int pid;
        private List<NodesBean> nodes;

        public int getAddressId() {
            return addressId;
        }

        public void setAddressId(int addressId) {
            this.addressId = addressId;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public List<NodesBean> getNodes() {
            return nodes;
        }

        public void setNodes(List<NodesBean> nodes) {
            this.nodes = nodes;
        }

        public static class NodesBean {

            private int addressId;
            private String addressName;
            /**
             * Typed Object rather than a list, so the typed tree stops at three levels. Anything
             * stored here must be checked and cast by the reader.
             */
            private Object nodes;
            private int pid;

            public int getAddressId() {
                return addressId;
            }

            public void setAddressId(int addressId) {
                this.addressId = addressId;
            }

            public String getAddressName() {
                return addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            public Object getNodes() {
                return nodes;
            }

            public void setNodes(Object nodes) {
                this.nodes = nodes;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }
        }
    }
}
