/*
 * Plain holder for a bar's id and name, plus an optional manager name.
 */
package com.zalrafen.barim.view.model;

public class BarItem  {
    private String idBar;
    private String nameOfBar;
    private String managerName;

    public BarItem() {
    }

    /**
     * managerName is not set here and stays null until setManagerName is called.
     */
    public BarItem(String idBar, String nameOfBar) {
        this.idBar = idBar;
        this.nameOfBar = nameOfBar;
    }

    public String getIdBar() {
        return idBar;
    }

    public void setIdBar(String idBar) {
        this.idBar = idBar;
    }

    public String getNameOfBar() {
        return nameOfBar;
    }

    public void setNameOfBar(String nameOfBar) {
        this.nameOfBar = nameOfBar;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerName() {
        return managerName;
    }
}
