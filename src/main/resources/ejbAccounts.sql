create table if not exists ejbAccounts (id varchar(15) primary key, bal double);
