public class MenuState
{
    public int selectedIndex= -1;
    public Boolean enabled= true;
}
