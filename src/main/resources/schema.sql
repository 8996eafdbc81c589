-- The tables of the entities are made by Hibernate (spring.jpa.hibernate.ddl-auto: update);
-- these are the database objects that only native SQL reads.
create sequence if not exists shifter_display_id_seq;
create table if not exists blocked_shifter_id (blocked_id varchar(20) primary key);
